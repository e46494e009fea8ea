package com.obtevia.lawyer.im.model

/**
 * The extra of an instant-consult message.
 */
class ExtraBean(val content: String?)
