/*
 * Shows a read-only list of common questions and answers, with the text picked by the language
 * saved in MMKVManager. Other screens open it through the companion start helper. When the
 * activity is created, initView tints the status bar. Each time the activity comes back to the
 * front, onResume sets up the back icon, builds the whole question-and-answer text from one
 * hard-coded block per language and puts it into the content view. Nothing is kept in fields
 * between resumes, so the text always follows the language stored at the moment the screen is
 * shown again.
 */
package com.ixsaria.main.ui.mine.common_problem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityCommonProblemBinding

/**
 * 常见问题页面
 */
class CommonProblemActivity : BaseDataBindActivity<ActivityCommonProblemBinding>() {

    /**
     * Holds the entry point that callers use instead of building the Intent themselves.
     */
    companion object {

        /**
         * Needs any Context that can start an activity; the caller decides where the screen is
         * launched from.
         */
        fun start(context: Context) {
            // The Intent carries no extras, because the screen needs no input: everything it shows
            // comes from the stored language and the literals below.
            context.startActivity(Intent(context, CommonProblemActivity::class.java))
        }
    }

    /**
     * Only styles the window here; the content is filled in onResume so it can be refreshed after
     * a language change.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The colour comes from the framework module's R class, imported above, not from the main
        // module's resources, so the status bar matches the shared framework colour.
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    /**
     * The text is built here rather than in initView so that returning from a screen where the
     * language was changed shows the FAQ in the new language without recreating the activity.
     */
    override fun onResume() {
        // The super call comes first, as Android requires, before any work on the view binding.
        super.onResume()
        // This runs on every resume and sets the back icon again each time; the handler only
        // closes this screen, returning to whichever screen started it.
        mBinding.backIv.onClick {
            finish()
        }
        // Only the exact values "zh" and "ja" get their own text. Any other value, including an
        // empty or null setting or a regional code, falls through to English; for example "zh-TW"
        // fails both equality checks and shows the English block.
        val language = MMKVManager.getLanguage()
        // A new local buffer is made on every resume, so repeated resumes never append the FAQ
        // twice; keeping it in a field would double the text each time the screen returns.
        val faqText = StringBuilder()
        // Each branch appends one literal. A question and its answer are split by a single
        // newline, and pairs are split by a blank line, so the plain text view shows the layout
        // without any markup. In the English answer about positioning, the outdoor and indoor
        // sentences are joined by spaces, so they show as one paragraph, while the Chinese and
        // Japanese versions put them on separate lines.
        if (language == "zh") {
            // 中文
            faqText.append(
                "Q: Plike GPS有哪些功能？\nA: Plike PawGPS可实时连接宠物，提供精准定位与蜂鸣器/灯光提示助您快速寻回。支持设定虚拟安全围栏、查看位置历史记录，并通过追踪运动距离和卡路里消耗监控宠物健康。\n\nQ: Plike GPS采用几种定位技术保证精准定位？\nA: 集成6重定位技术（GPS、北斗、伽利略、格洛纳斯、WiFi、LBS），智能切换适应场景。\n" +
                        "室外：优先调用四大卫星系统（GPS/北斗/伽利略/格洛纳斯）；\n" +
                        "室内：自动切换至WiFi+LBS融合定位，无惧弱信号环境。\n\nQ: Plike GPS需要SIM卡吗？\nA: 不需要。Plike GPS采用Cloud SIM技术，无需实体SIM卡即可保障稳定通信，操作便捷。\n\n" +
                        "Q: 需要订阅服务吗？\n" +
                        "A: 是的。Plike PawGPS需通过当地蜂窝网络持续收发GPS数据以实现实时追踪，用户需在PlikeTrax APP购买订阅套餐。\n\n" +
                        "Q: 是否兼容所有手机？\n" +
                        "A: Plike PawGPS兼容多数智能手机，具体支持iOS 14+及Android 7.1.2+系统设备。\n\n" +
                        "Q: 能否与家人共享定位？\n" +
                        "A: 可以。通过PlikeTrax APP授权他人访问权限，即可共享宠物实时位置。\n\n" +
                        "Q: 使用是否简便？\n" +
                        "A: 所有Plike设备（含GPS追踪器）均支持一分钟快速设置：下载iOS/Android版PlikeTrax APP，按指引操作即可。包装内含快速入门指南，如需帮助可联系客服。\n\n" +
                        "Q: 一个账户能绑定多个追踪器吗？\n" +
                        "A: 可以。在PlikeTrax APP内操作：打开APP→  点击我的页面的「添加新宠物」图标  →按指引重复添加设备即可。\n\n" +
                        "Q: 需要网络连接吗？\n" +
                        "A: 需要。Plike PawGPS依赖蜂窝网络持续传输GPS数据以实现实时追踪。\n\n" +
                        "Q: 如何控制追踪器？\n" +
                        "A: 订阅服务后，通过PlikeTrax APP的PawGPS界面点击追踪器图标，即可查看实时位置、调整设置并使用各项功能。\n\n" +
                        "Q: 健康活动监控功能如何运作？\n" +
                        "A: PlikeTrax APP的健康监控功能可设定宠物每日活动目标，记录有效运动时长，全面追踪运动量与卡路里消耗，助力宠物健康管理。"
            )

        } else if (language == "ja") {
            // 日语
            faqText.append(
                "Q: Plike GPSの主な機能は？\nA: Plike PawGPSはペットとリアルタイム接続を実現。高精度位置追跡、内蔵ブザー/ライト通知による迅速な発見を可能にします。仮想フェンス設定、位置履歴確認機能に加え、運動距離と消費カロリーを記録する健康管理機能を搭載。\n\n" +
                        "Q: Plike GPSは高精度位置測位のため、いくつの技術を採用していますか？\n" +
                        "A: Plike GPSは6種類の測位技術（GPS・北斗・ガリレオ・グロナス・WiFi・LBS）を統合し、シーンに応じてインテリジェントに切り替えます。\n" +
                        "屋外  ：4大衛星システム（GPS／北斗／ガリレオ／グロナス）を優先使用；\n" +
                        "室内  ：WiFi＋基地局測位（LBS）のハイブリッド測位により、電波弱い環境でもシームレスに継続。\n\n" +
                        "Q: SIMカードは必要ですか？\n" +
                        "A: 不要です。Plike GPSはCloud SIM技術を採用。物理SIMカード無しで安定通信を確保し、手軽にご利用いただけます。\n\n" +
                        "Q: サブスクリプション契約は必須ですか？\n" +
                        "A: はい。リアルタイム追跡のため、地域の携帯ネットワークを介した継続的なGPSデータ送受信が必要で、PlikeTraxアプリからご購入ください。\n\n" +
                        "Q: 対応機種は？\n" +
                        "A: Plike PawGPSは主要スマートフォン（iOS 14以上、Android 7.1.2以上）に対応しています。\n\n" +
                        "Q: 家族や犬の散歩代行サービスと位置情報を共有できますか？\n" +
                        "A: 可能です。PlikeTraxアプリでアクセス権を付与すれば、ペットの位置情報を共有できます。\n\n" +
                        "Q: 設定は簡単ですか？\n" +
                        "A: GPSトラッカー含む全Plike製品は1分で設定可能。iOS/Android版PlikeTraxアプリをダウンロードし、画面指示に従ってください。梱包のクイックスタートガイドやカスタマーサポートもご利用いただけます。\n\n" +
                        "Q: 1アカウントで複数端末を登録できますか？\n" +
                        "A: 可能です。PlikeTraxアプリで：「マイページ」→  「新しいペットを追加」アイコンをクリック  →設定手順を繰り返し実行してください。\n\n" +
                        "Q: インターネット接続は必要ですか？\n" +
                        "A: 必要です。リアルタイム追跡のため、携帯ネットワークによるGPSデータの継続的送受信が必須となります。\n\n" +
                        "Q: トラッカーの操作方法は？\n" +
                        "A: サブスクリプション設定後、PlikeTraxアプリのPawGPS画面でトラッカーアイコンをクリック。リアルタイム位置確認や機能設定が可能です。\n\n" +
                        "Q: 健康活動モニタリングの仕組みは？\n" +
                        "A: PlikeTraxアプリの健康管理機能で日別運動目標を設定。有効運動時間を計測し、運動量とカロリー消費を可視化することでペットの健康状態を総合的に把握できます。\n\n" +
                        "Q: 月額費用はかかりますか？\n" +
                        "A: はい。GPS追跡機能（Cloud SIM技術使用）の維持のため、有料サブスクリプション契約が必要です。初期設定後、PlikeTraxアプリからプランをご購入ください。"
            )

        } else {
            // 默认英语
            faqText.append(
                "Q: What are some of the features of Plike GPS?\nA: The Plike PawGPS ensures you stay connected with your pet in real-time, providing precise location updates and aiding in quick retrieval with built-in beeper and light alerts. Set virtual fences for added security, receive location history insights, and monitor your pet's wellness by tracking distances covered and calories burned.\n\n" +

                        "Q: How many positioning technologies does Plike GPS use to ensure high-precision tracking?\n" +
                        "A: Plike GPS integrates six advanced positioning technologies (GPS, BeiDou, Galileo, GLONASS, WiFi, and LBS) with intelligent scene adaptation. " +
                        "Outdoors: Prioritizes quadruple satellite systems (GPS/BeiDou/Galileo/GLONASS); " +
                        "Indoors: Automatically switches to WiFi + Cellular Base Station Positioning for seamless coverage.\n\n" +

                        "Q: Does Plike GPS require a SIM card to work?\n" +
                        "A: No. Plike GPS uses advanced Cloud SIM technology, eliminating the need for a physical SIM card while ensuring reliable communication. This makes it easy to use.\n\n" +

                        "Q: Do I need a subscription to use it?\n" +
                        "A: Yes, a subscription is required to use the Plike PawGPS as it continuously sends and receives GPS position data via local cellular networks, enabling real-time pet tracking, and the subscription can be purchased through the PlikeTrax app.\n\n" +

                        "Q: Does it work with any phone?\n" +
                        "A: Plike PawGPS is designed to work with most smartphones, offering compatibility for a wide range of devices, and specifically supports iOS 14+ and Android 7.1.2+ devices.\n\n" +

                        "Q: Can I share the location tracking with the family, or can my dog walker use it?\n" +
                        "A: Yes, you can share location tracking with your family by providing them access to your PlikeTrax app, allowing them to monitor the location of your pet.\n\n" +

                        "Q: Is Plike PawGPS easy to set up?\n" +
                        "A: All Plike devices, including GPS Tracker, can be set up in a minute. Download the PlikeTrax app for iOS or Android and follow the on-screen instructions. In every box, you will also find a Quick Start guide, and we have customer service if you need help.\n\n" +

                        "Q: Can I set up multiple Plike Trackers for one account?\n" +
                        "A: To set up multiple Plike Trackers on one account, follow these straightforward steps within the PlikeTrax app: launch the app, On my page, click the 'Add New Pet' icon and follow the instructions; repeat this process for each additional device you want to register.\n\n" +

                        "Q: Is Internet connection required to use Plike PawGPS?\n" +
                        "A: Yes, an Internet connection is required to use the Plike PawGPS, as it relies on local cellular networks to continuously send and receive GPS position data for real-time pet tracking.\n\n" +

                        "Q: How can I access and control my tracker?\n" +
                        "A: After subscription setup, easily track your pet's real-time location by clicking the tracker icon, adjusting settings, and accessing features through the PawGPS interface on the PlikeTrax app.\n\n" +

                        "Q: What is wellness activity monitoring, and how does it work?\n" +
                        "A: Wellness activity monitoring on the PlikeTrax app allows you to set and track your pet's Daily Activity goal, measuring Active Minutes for exercise and providing a comprehensive view of their health and well-being.\n\n" +

                        "Q: Do you charge a monthly fee?\n" +
                        "A: Yes, a monthly fee is required for the Plike PawGPS, as it necessitates an active paid subscription for continuous GPS tracking and operates through Cloud card, with the plan purchase initiated through the PlikeTrax app after the initial setup."
            )
        }


        // The StringBuilder is handed over as a CharSequence, so no toString call is needed, and
        // the whole FAQ goes into this one text view.
        mBinding.content.text = faqText
    }
}
