package com.obtevia.lawyer.im.model

/**
 * Content of a phone-call-failed card.
 */
class PhoneCallFailBean(val title: String?,
                        val content: String?,
                        val tradeId: String?,
                        val phone: String?)
