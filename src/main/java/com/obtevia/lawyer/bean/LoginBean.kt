package com.obtevia.lawyer.bean

/**
 * A pending login call; LoginUtil keeps a list of them.
 */
class LoginBean
