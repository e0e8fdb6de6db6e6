/*
 * Supplies the fixed strings that KSStringProvider asks for: the company and product names, a
 * support address, and the privacy, terms, data-usage and age-certification links. The terms,
 * data-usage and age-certification getters return the same URL. Six getters, such as the FAQ and
 * share links, return null.
 */
package io.meltavel.metashield.vpn.utils

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProvider

class VpnStringProvider : KSStringProvider() {

  override fun getCompanyName(): String = "Example Company"

  override fun getSupportAddress(): String? = "support@company.example"

  override fun getProductName(): String? = "Example Product"

  override fun getPrivacyLink(): String? = "https://company.example/privacy-policy/"

  override fun getAppWebsiteLink(): String? = null

  override fun getTellFriendLinks(): String? = null

  override fun getAppShareLink(): String? = null

  override fun getDownloadsLink(): String? = null

  override fun getFeedbackAddress(): String? = null

  override fun getFAQLink(): String? = null

  override fun getUserOffice2FaLink(): String? = ""

  override fun getEuaLink(): String? = "https://company.example/terms-conditions/"

  override fun getDataUsageLink(): String? = "https://company.example/terms-conditions/"

  override fun getAgeCertificationLink(): String? = "https://company.example/terms-conditions/"
}
