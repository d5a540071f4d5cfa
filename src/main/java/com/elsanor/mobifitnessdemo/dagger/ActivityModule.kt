/*
 * Dagger module that gives each listed activity a generated subcomponent through
 * @ContributesAndroidInjector, so the activity can be injected at runtime. The abstract methods
 * are never called. Dagger reads only their return types to know which activity each injector
 * serves. The module takes effect only because AppComponent lists it among its modules. Every
 * dependency an activity asks for must be bound in a module of that component.
 */
package com.elsanor.mobifitnessdemo.dagger

import com.elsanor.mobifitnessdemo.activity.BaseShareActivity
import com.elsanor.mobifitnessdemo.activity.LoyaltyIntroActivity
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.activity.VideoPlayerActivity
import com.elsanor.mobifitnessdemo.ui.activity.AchievementsActivity
import com.elsanor.mobifitnessdemo.ui.activity.AuthConfirmActivity
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.activity.GroupScheduleActivity
import com.elsanor.mobifitnessdemo.ui.activity.NewsActivity
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.ui.activity.ScheduleFilterActivity
import com.elsanor.mobifitnessdemo.ui.activity.UserRentActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * To inject a new activity, add an abstract method that returns it. Without one, injecting that
 * activity throws because no injector factory is bound for its class.
 */
@Module
abstract class ActivityModule {

    @ContributesAndroidInjector
    abstract fun splashActivity(): SplashActivity

    @ContributesAndroidInjector
    abstract fun loyaltyIntroActivity(): LoyaltyIntroActivity

    @ContributesAndroidInjector
    abstract fun designActivity(): DesignActivity

    @ContributesAndroidInjector
    abstract fun authConfirmActivity(): AuthConfirmActivity

    @ContributesAndroidInjector
    abstract fun paymentFormActivity(): PaymentFormActivity

    @ContributesAndroidInjector
    abstract fun achievementsActivity(): AchievementsActivity

    @ContributesAndroidInjector
    abstract fun clubListActivity(): ClubListActivity

    @ContributesAndroidInjector
    abstract fun groupScheduleActivity(): GroupScheduleActivity

    @ContributesAndroidInjector
    abstract fun newsActivity(): NewsActivity

    @ContributesAndroidInjector
    abstract fun scheduleFilterActivity(): ScheduleFilterActivity

    @ContributesAndroidInjector
    abstract fun userRentActivity(): UserRentActivity

    @ContributesAndroidInjector
    abstract fun videoPlayerActivity(): VideoPlayerActivity

    @ContributesAndroidInjector
    abstract fun baseShareActivity(): BaseShareActivity
}
