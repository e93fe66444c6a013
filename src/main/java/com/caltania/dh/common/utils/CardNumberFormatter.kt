/*
 * Inserts a dash after every fourth character but never after the last, so "12345678" becomes
 * "1234-5678"; empty input gives an empty string.
 */
package com.caltania.dh.common.utils

object CardNumberFormatter {
    @JvmStatic
    fun formatCardNumber(cardNo: String): String {
        val formattedCardNumber = StringBuilder()
        if(cardNo.isNotEmpty()) {
            for (idx in 0 until cardNo.length) {
                formattedCardNumber.append(cardNo[idx])
                if((idx+1) % 4 == 0 && idx < cardNo.length - 1){
                    formattedCardNumber.append("-")
                }
            }
            return formattedCardNumber.toString()
        }
        return ""
    }
}
