package com.obtevia.lawyer.im.listCache

class TypeConstant {
    companion object {

        const val PAY_ORDER = 1 //付费咨询和付费咨询合同
        const val WHTHIN = 2//律师调换 or 紧急转交
        const val PUBLIC_FREE = 3 //法网免费咨询
        const val CASE_FREE = 4//个案免费咨询
        const val ONE2ONE_FREE = 5 //一对一通道
        const val SECRETARY = 6 //秘书
        const val HELP = 7//帮助
        const val COOPERATION = 8 //合作
        const val INSTANT_CONSULT = 9 //线上快速咨询
        const val LAWYER_ASSISTANT = 10 //律所助理
        const val CLUE = 11 //法律产品线索
        const val ONE_CASE = 12
        /**
         * Batch size for one fetch, not a type code; keep it separate from codes 1 to 12.
         */
        const val SHOW_NUM = 300 //单次获取条数
    }

}
