/*
 * Builds the sharing screen's view model, with bonus points for each share target. Points info is
 * fetched only when both the bonuses feature and bonus sharing are enabled; otherwise the pipeline
 * runs on an empty list. The "friend" credit and one item per requested share manager type are
 * derived from that list. For each item, getPointCode maps the share type and content type to a
 * credit code, and getPoints looks that code up. The finished model reaches the view in the
 * observer's onNext.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SharingComponentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SharingComponentView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SharingViewModel
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import rx.Observable

class SharingComponentPresenterImpl(
        accountLogic: AccountLogic,
        private val franchisePrefs: FranchisePrefs) : BaseAppPresenter<SharingComponentView>(accountLogic), SharingComponentPresenter {

    override fun loadData(shareContentType: Int, shareManagerTypes: List<Int>) {
        // Friend credits come from the first entry with code "friend"; if no entry has that code,
        // or the list is empty, the value is 0.0.
        getPointsInfo()
                .map { list ->
                    val friendPoints = list.firstOrNull { it.code == "friend" }
                    (friendPoints?.credits ?: 0.0).toDouble().let { toSharingViewModel(list, shareContentType, shareManagerTypes, it) }
                }
                .subscribe(object : PresenterRxObserver<SharingViewModel>() {
                    override fun onNext(model: SharingViewModel) {
                        super.onNext(model)
                        // The base observer's onNext runs first, then the model is handed to the
                        // view.
                        runViewAction { view?.onDataChanged(model) }
                    }
                })
    }

    /**
     * Both flags must be true to fetch. If either is false, a single empty list is emitted, so the
     * view still receives a model in which every points value is 0.0.
     */
    private fun getPointsInfo(): Observable<List<PointsInfo>> = if (franchisePrefs.features.isBonusesEnabled && franchisePrefs.isShowBonusesSharing) {
        accountLogic.getPointsInfo()
    } else {
        Observable.just(emptyList())
    }

    private fun toSharingViewModel(list: List<PointsInfo>, shareContentType: Int, shareManagerTypes: List<Int>, points: Double): SharingViewModel {
        // hasPoints reflects only the bonuses feature flag, so it can be true while the list was
        // replaced by an empty one because bonus sharing is off.
        return SharingViewModel(hasPoints = franchisePrefs.features.isBonusesEnabled,
                showBonusesSharing = franchisePrefs.isShowBonusesSharing,
                items = shareManagerTypes.map { SharingViewModel.Item(it, getPoints(list, shareContentType, it)) },
                friendPoints = points)
    }

    private fun getPoints(list: List<PointsInfo>, shareContentType: Int, @ShareManager.Type shareType: Int): Double {
        // With an empty list no lookup can match, so the code mapping is skipped.
        if (list.isEmpty()){
            return 0.0
        }
        val name = getPointCode(shareContentType, shareType)
        // An empty code means the share type matched no branch of getPointCode, and that target
        // earns 0.0.
        return if (name.isEmpty()) {
            0.0
        } else {
            // The first entry with the matching code wins; a code absent from the list gives 0.0.
            list.firstOrNull { it.code == name }?.credits ?: 0.0
        }.toDouble()
    }

    /**
     * The branches are checked top to bottom, so exact share type and content type pairs win over
     * the per-network fallbacks below. For example, VK with TYPE_VIDEO gives "vk_video", while
     * INSTAGRAM with TYPE_VIDEO matches no pair and falls through to "instagram".
     */
    private fun getPointCode(shareContentType: Int, @ShareManager.Type shareType: Int): String = when {
        shareType == ShareManager.Type.VK && shareContentType == ShareContentProvider.TYPE_NONE -> "vk_post"
        shareType == ShareManager.Type.FACEBOOK && shareContentType == ShareContentProvider.TYPE_NONE -> "facebook_post"
        shareType == ShareManager.Type.TWITTER && shareContentType == ShareContentProvider.TYPE_NONE -> "twitter_post"

        shareType == ShareManager.Type.VK && shareContentType == ShareContentProvider.TYPE_VIDEO -> "vk_video"
        shareType == ShareManager.Type.VK && shareContentType == ShareContentProvider.TYPE_NEWS -> "vk_promo"
        shareType == ShareManager.Type.VK && shareContentType == ShareContentProvider.TYPE_SCHEDULE -> "vk_activity"

        shareType == ShareManager.Type.FACEBOOK && shareContentType == ShareContentProvider.TYPE_VIDEO -> "facebook_video"
        shareType == ShareManager.Type.FACEBOOK && shareContentType == ShareContentProvider.TYPE_NEWS -> "facebook_promo"
        shareType == ShareManager.Type.FACEBOOK && shareContentType == ShareContentProvider.TYPE_SCHEDULE -> "facebook_activity"

        shareType == ShareManager.Type.TWITTER && shareContentType == ShareContentProvider.TYPE_VIDEO -> "twitter_video"
        shareType == ShareManager.Type.TWITTER && shareContentType == ShareContentProvider.TYPE_NEWS -> "twitter_promo"
        shareType == ShareManager.Type.TWITTER && shareContentType == ShareContentProvider.TYPE_SCHEDULE -> "twitter_activity"

        shareType == ShareManager.Type.INSTAGRAM && shareContentType == ShareContentProvider.TYPE_NONE -> "instagram"
        shareType == ShareManager.Type.INSTAGRAM && shareContentType == ShareContentProvider.TYPE_NEWS -> "instagram_promo"
        shareType == ShareManager.Type.INSTAGRAM && shareContentType == ShareContentProvider.TYPE_SCHEDULE -> "twitter_activity"

        // Fallbacks for a known network with any content type not paired above.
        shareType == ShareManager.Type.VK -> "vk_post"
        shareType == ShareManager.Type.FACEBOOK -> "facebook_post"
        shareType == ShareManager.Type.TWITTER -> "twitter_post"
        shareType == ShareManager.Type.INSTAGRAM -> "instagram"
        else -> ""
    }

}
