package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SharingComponentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SharingComponentView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SharingViewModel
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import rx.Observable

class SharingComponentPresenterImpl(
        accountLogic: AccountLogic,
        private val franchisePrefs: FranchisePrefs) : BaseAppPresenter<SharingComponentView>(accountLogic), SharingComponentPresenter {

    override fun loadData(shareContentType: Int, shareManagerTypes: List<Int>) {
        getPointsInfo()
                .map { list ->
                    val friendPoints = list.firstOrNull { it.code == "friend" }
                    (friendPoints?.credits ?: 0.0).toDouble().let { toSharingViewModel(list, shareContentType, shareManagerTypes, it) }
                }
                .subscribe(object : PresenterRxObserver<SharingViewModel>() {
                    override fun onNext(model: SharingViewModel) {
                        super.onNext(model)
                        runViewAction { view?.onDataChanged(model) }
                    }
                })
    }

    private fun getPointsInfo(): Observable<List<PointsInfo>> = if (franchisePrefs.features.isBonusesEnabled && franchisePrefs.isShowBonusesSharing) {
        accountLogic.getPointsInfo()
    } else {
        Observable.just(emptyList())
    }

    private fun toSharingViewModel(list: List<PointsInfo>, shareContentType: Int, shareManagerTypes: List<Int>, points: Double): SharingViewModel {
        return SharingViewModel(hasPoints = franchisePrefs.features.isBonusesEnabled,
                showBonusesSharing = franchisePrefs.isShowBonusesSharing,
                items = shareManagerTypes.map { SharingViewModel.Item(it, getPoints(list, shareContentType, it)) },
                friendPoints = points)
    }

    private fun getPoints(list: List<PointsInfo>, shareContentType: Int, @ShareManager.Type shareType: Int): Double {
        if (list.isEmpty()){
            return 0.0
        }
        val name = getPointCode(shareContentType, shareType)
        return if (name.isEmpty()) {
            0.0
        } else {
            list.firstOrNull { it.code == name }?.credits ?: 0.0
        }.toDouble()
    }

    // shareType 0..3 stands for VK, Facebook, Twitter and Instagram
    private fun getPointCode(shareContentType: Int, @ShareManager.Type shareType: Int): String = when {
        shareType == 0 && shareContentType == -1 -> "vk_post"
        shareType == 1 && shareContentType == -1 -> "facebook_post"
        shareType == 2 && shareContentType == -1 -> "twitter_post"

        shareType == 0 && shareContentType == 2 -> "vk_video"
        shareType == 0 && shareContentType == 1 -> "vk_promo"
        shareType == 0 && shareContentType == 3 -> "vk_activity"

        shareType == 1 && shareContentType == 2 -> "facebook_video"
        shareType == 1 && shareContentType == 1 -> "facebook_promo"
        shareType == 1 && shareContentType == 3 -> "facebook_activity"

        shareType == 2 && shareContentType == 2 -> "twitter_video"
        shareType == 2 && shareContentType == 1 -> "twitter_promo"
        shareType == 2 && shareContentType == 3 -> "twitter_activity"

        shareType == 3 && shareContentType == -1 -> "instagram"
        shareType == 3 && shareContentType == 1 -> "instagram_promo"
        shareType == 3 && shareContentType == 3 -> "twitter_activity"

        shareType == 0 -> "vk_post"
        shareType == 1 -> "facebook_post"
        shareType == 2 -> "twitter_post"
        shareType == 3 -> "instagram"
        else -> ""
    }

}
