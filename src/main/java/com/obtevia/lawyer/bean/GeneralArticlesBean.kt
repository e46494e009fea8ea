package com.obtevia.lawyer.bean

/**
 * An agreement article: title and HTML body.
 */
data class GeneralArticlesBean(val title: String,
                               val content: String)
