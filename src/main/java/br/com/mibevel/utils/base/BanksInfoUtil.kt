/*
 * Looks up banks in the store configuration's bank list. Each call reads the bankList JSON object
 * from StoreConfig, turns it into BanksInfo, then searches it by name or code. The Context
 * overloads ignore the context and delegate.
 */
package br.com.mibevel.utils.base

import android.content.Context

import extensions.fromJsonObject

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.BanksInfo
import br.com.mibevel.service.singleton.StoreConfig

object BanksInfoUtil {

    fun getBankList(context: Context): BanksInfo? = getBankList()

    fun getBankList(): BanksInfo? {
        return StoreConfig.getJsonObject(ConfigurationEnum.bankList)?.let {
            it.fromJsonObject(BanksInfo::class.java)
        }
    }

    fun getBankCodeByName(context: Context, bankName: String?): String = getBankCodeByName(bankName)

    /**
     * Linear search where the first match wins; returns an empty string if the list, the bank or
     * its code is missing.
     */
    fun getBankCodeByName(bankName: String?): String {
        return getBankList()?.banks?.find { it?.name == bankName }?.code.orEmpty()
    }

    fun getBankNameByCode(context: Context, bankCode: String?): String = getBankNameByCode(bankCode)

    fun getBankNameByCode(bankCode: String?): String {
        return getBankList()?.banks?.find { it?.code == bankCode }?.name.orEmpty()
    }

}
