/*
 * Blocking presenter contract for FranchiseCountryListView that loads, filters and selects
 * countries, and handles a QR scan.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import android.net.Uri
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCountryListView
import com.elsanor.mobifitnessdemo.ui.dialog.QrScanner

interface FranchiseCountryListPresenter : BlockingPresenter<FranchiseCountryListView> {

    fun loadData()
    fun setFilter(filter: String)
    fun selectItem(franchiseCountry: String)
    /**
     * Gets both the scanner that produced the result and the scanned Uri.
     */
    fun onQrCodeScanned(scanner: QrScanner, result: Uri)
}
