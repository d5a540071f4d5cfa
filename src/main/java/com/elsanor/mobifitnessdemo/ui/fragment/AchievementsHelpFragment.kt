/*
 * A static help screen about the body mass index. One title string serves both as the screen title
 * and as the heading inside the layout, and a fixed text listing the index ranges fills the body.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment

class AchievementsHelpFragment : DesignFragment() {

    override fun getComponentName(): String = "local/achievements_imt"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_achievements_help_canvas

    /**
     * Ignores the spelling helper, because the title is a fixed string.
     */
    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? = HELP_TITLE

    /**
     * Scrolling is requested because the body is a long fixed text.
     */
    override fun isScrollRequired(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both texts are written in code at each view creation, so they replace whatever the
        // layout views held.
        view.findViewById<TextView>(R.id.achievements_help_title).text = HELP_TITLE
        view.findViewById<TextView>(R.id.achievements_help_text).text = HELP_TEXT
    }

    companion object {
        private const val HELP_TITLE = "Индекс массы тела"
        private const val HELP_TEXT =
            "Индекс массы тела (ИМТ) — отношение массы тела в килограммах к квадрату роста в метрах. " +
                "Он помогает оценить, соответствует ли масса тела росту.\n\n" +
                "менее 16 — выраженный дефицит массы тела\n" +
                "16–18,5 — недостаточная масса тела\n" +
                "18,5–25 — норма\n" +
                "25–30 — избыточная масса тела\n" +
                "30–35 — ожирение I степени\n" +
                "35–40 — ожирение II степени\n" +
                "более 40 — ожирение III степени\n\n" +
                "ИМТ не учитывает соотношение мышечной и жировой ткани, поэтому для спортсменов " +
                "он может быть завышен. Проконсультируйтесь с тренером или врачом."

        fun newInstance(screenName: String, bundle: Bundle? = null): AchievementsHelpFragment {
            return AchievementsHelpFragment().apply {
                // Extra entries are copied over the base arguments. A key present in both takes
                // its value from bundle, because Bundle.putAll overwrites.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
