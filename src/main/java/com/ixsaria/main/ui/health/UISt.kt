package com.ixsaria.main.ui.health

/**
 * 健康页发起请求时用的标记
 */
object UISt {
    /** 设置宠物运动目标/提醒 */
    const val SET_PET_CONFIG_TAG = "set_pet_config"
}
