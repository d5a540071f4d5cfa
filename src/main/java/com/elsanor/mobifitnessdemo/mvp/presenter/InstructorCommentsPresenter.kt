/*
 * Presenter for InstructorCommentsView that also implements PageLoadable, so paged loading comes
 * from that interface; setData supplies a CommentsArgsDto.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.PageLoadable
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.CommentsArgsDto
import com.elsanor.mobifitnessdemo.mvp.view.InstructorCommentsView

interface InstructorCommentsPresenter : Presenter<InstructorCommentsView>, PageLoadable {

    fun setData(data: CommentsArgsDto)
}
