/*
 * Gson type token that keeps the generic List<ReminderInfo> type available at runtime.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.dto.ReminderInfo
import com.google.gson.reflect.TypeToken

internal class NotificationLogicImplManageReminderNotificationsInfoListClosure1x1 : TypeToken<List<ReminderInfo>>()
