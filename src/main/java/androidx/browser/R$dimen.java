/*
 * Integer identifiers for two dimension resources, used in resource lookups.
 */
package androidx.browser;

public final class R$dimen
{
    public static final int browser_actions_context_menu_max_width = 2131165294;
    public static final int browser_actions_context_menu_min_padding = 2131165295;
}
