/*
 * Per-region server base addresses; each ends with a slash, so relative paths resolve beneath
 * /admin/.
 */
package com.ixsaria.network.constant

val BASE_URL_CN = "https://cn.service.example/admin/" //基础地址-中国大陆
val BASE_URL_US = "https://us.service.example/admin/" //基础地址-美国
val BASE_URL_EN = "https://en.service.example/admin/" //基础地址
