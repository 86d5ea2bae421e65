/*
 * Addresses of the privacy-policy (ys) and user-agreement (yh) pages, one per page language (Cn, En,
 * Jp) and service region (_cn, _us, _en); the policy links pick one by language and service URL.
 */
package com.ixsaria.common.constant

const val ysCnRule_cn = "https://cn.service.example/rule/privacy_zh.html"
const val ysCnRule_us = "https://us.service.example/rule/privacy_zh.html"
const val ysCnRule_en = "https://en.service.example/rule/privacy_zh.html"
const val ysEnRule_cn = "https://cn.service.example/rule/privacy_en.html"
const val ysEnRule_us = "https://us.service.example/rule/privacy_en.html"
const val ysEnRule_en = "https://en.service.example/rule/privacy_en.html"
const val ysJpRule_cn = "https://cn.service.example/rule/privacy_ja.html"
const val ysJpRule_us = "https://us.service.example/rule/privacy_ja.html"
const val ysJpRule_en = "https://en.service.example/rule/privacy_ja.html"

const val yhCnRule_cn = "https://cn.service.example/rule/agreement_zh.html"
const val yhCnRule_us = "https://us.service.example/rule/agreement_zh.html"
const val yhCnRule_en = "https://en.service.example/rule/agreement_zh.html"
const val yhEnRule_cn = "https://cn.service.example/rule/agreement_en.html"
const val yhEnRule_us = "https://us.service.example/rule/agreement_en.html"
const val yhEnRule_en = "https://en.service.example/rule/agreement_en.html"
const val yhJpRule_cn = "https://cn.service.example/rule/agreement_ja.html"
const val yhJpRule_us = "https://us.service.example/rule/agreement_ja.html"
const val yhJpRule_en = "https://en.service.example/rule/agreement_ja.html"
