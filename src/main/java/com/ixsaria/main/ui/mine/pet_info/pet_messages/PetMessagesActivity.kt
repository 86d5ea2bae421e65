/*
 * Shows one pet's profile, lets its owner edit it, and sends the edits to the server. initView
 * reads the pet id and owner flag from the intent, builds the birthday picker and asks
 * MineViewModel for the pet. initData collects that fetch result into initSetInfo, which fills the
 * form and the cached fields later sent; it also collects the update result to broadcast the
 * change and close. Click handlers attached in onResume open wheel pickers, or the breed and
 * weight screens, whose choices are read back from MMKVManager in onRestart. The commit button
 * checks name and breed, then builds a PetEntity from the form text plus the cached fields.
 */
package com.ixsaria.main.ui.mine.pet_info.pet_messages

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityPetMessagesBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.bind_device.kind.KindActivity
import com.ixsaria.main.ui.bind_device.weight.ChoseWeightActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.PetEntity
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.Result
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import com.ixsaria.common.R as CommonR
import com.ixsaria.framework.R as FrameworkR

/**
 * Screen state lives partly in the views (name, breed, weight, address text) and partly in the
 * private fields below (type, gender, neutered, birthday, color), and the update request combines
 * both.
 */
class PetMessagesActivity :
    BaseMvvmActivity<ActivityPetMessagesBinding, MineViewModel>() {
    /**
     * Required: initView finishes the activity when the "PetId" extra is missing or empty.
     */
    private var petId: String? = ""
    /**
     * Index 1..6 from SetAvatarColorUtils, used only to pick which radio button to check.
     */
    private var isChoseColorIndex = 1
    /**
     * Color string sent as avatarType; replaced by the server's petColor in initSetInfo and by the
     * radio listener in onResume.
     */
    private var isChoseColor: String? = "#24E459"
    /**
     * Full "yyyy-MM-dd HH:mm:ss" string sent as birthDate; the screen shows only the date part.
     */
    private var petBirthday: String? = ""
    /**
     * "1" is shown as dog and any other value as cat; the type picker writes "1" or "2".
     */
    private var petType: String? = ""
    private var petKind = ""
    private var petGender: String? = ""
    /**
     * Filled from the pet's isNeutered by initSetInfo, then by the neutered picker ("1" for its first
     * item, "0" for its second); it is sent as isNeutered.
     */
    private var petBorn = ""
    private var petAvatarUrl: String? = ""
    private var deviceId: String? = ""
    private var awaitingChoice = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(
            this,
            resources.getColor(FrameworkR.color.status_bar_color)
        )
        // Built before the id check so pvTime already exists when the birthday row's click handler
        // runs.
        showDateDialog()
        petId = intent?.getStringExtra("PetId")
        // A missing extra counts as the user's own pet.
        isMySelf = intent?.getBooleanExtra("IsMySelf", true) ?: true
        if (petId.isNullOrEmpty()) {
            Log.e(TAG, "initView: petId is null or empty, finishing activity")
            finish()
            return
        }
        // For someone else's pet the commit button is greyed out, and its click handler also
        // returns early, so nothing can be submitted.
        if (!isMySelf!!) {
            // 只显示不可编辑
            mBinding.commitTv.background = getDrawable(R.drawable.common_btn_bg_un_shape)
            mBinding.commitTv.setTextColor(android.graphics.Color.BLACK)
        }
        // Choices left from an earlier screen must not fill this pet's breed or weight.
        MMKVManager.saveChosePetKind("")
        MMKVManager.saveChosePetWeight("")
        // The answer arrives through getPetInfoDataResult, collected in initData.
        mViewModel.getPetsId(petId!!)
    }

    override fun initData() {
        super.initData()

        // Each collect suspends for as long as its flow lives, so the two flows need separate
        // coroutines; both end when lifecycleScope is cancelled. Null results are skipped.
        lifecycleScope.launch {
            mViewModel.getPetInfoDataResult.collect { result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            initSetInfo(it.data)
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.updatePetDataResult.collect { result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")

                            // Posting the pet id on the "modify_pet_info" bus lets other screens
                            // reload this pet; it happens before finish.
                            LiveDataBus.with("modify_pet_info")
                                .postValue(petId!!)

                            val modify_success_text =
                                getString(FrameworkR.string.modify_success_text)
                            ToastBlackUtil.show(modify_success_text)
                            finish()
                        }

                        is Result.Error -> {
                            // Falls back to "Error" when the server gives no message.
                            ToastBlackUtil.show(it.message ?: "Error")
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化设置信息
     */
    private fun initSetInfo(data: PetMessageBean?) {
        // Checking a radio button can fire the colorRg listener if it is already attached;
        // isChoseColor is set again from petColor further down, so the server's exact string wins.
        isChoseColorIndex = SetAvatarColorUtils.getBgColorIndex(data?.petColor)
        when (isChoseColorIndex) {
            1 -> mBinding.oneRb.isChecked = true
            2 -> mBinding.twoRb.isChecked = true
            3 -> mBinding.threeRb.isChecked = true
            4 -> mBinding.fourRb.isChecked = true
            5 -> mBinding.fiveRb.isChecked = true
            6 -> mBinding.sixRb.isChecked = true
        }

        deviceId = data?.deviceId
        petAvatarUrl = data?.petAvatarUrl

        // Turns off the color group for pets that are not the user's own.
        mBinding.colorRg.isEnabled = isMySelf!!

        petGender = data?.petGender
        petBorn = data?.isNeutered ?: ""
        petType = data?.petType
        isChoseColor = data?.petColor
        mBinding.nameEdt.setText(data?.petName)
        petBirthday = data?.birthDate
        // extractDate yields "" when the string does not parse.
        mBinding.birthdayTv.text = data?.birthDate?.extractDate()
        // A null or unparseable birthday makes calculateAge return "0 years".
        mBinding.ageTv.text = calculateAge(
            parseServerTime(data?.birthDate)
        )
        // Only "1" shows dog; null or any other code shows cat.
        mBinding.typeTv.text = if ("1" == data?.petType) {
            getString(FrameworkR.string.dog_text)
        } else {
            getString(FrameworkR.string.cat_text)
        }
        mBinding.breedTv.text = data?.petBreed
        mBinding.genderTv.text = if ("1" == data?.petGender) {
            getString(FrameworkR.string.pets_sex_boy_text)
        } else {
            getString(FrameworkR.string.pets_sex_girl_text)
        }
        mBinding.weightTv.text = data?.petWeight.toString()
        mBinding.neuteredTv.text = if ("0" == data?.isNeutered) {
            getString(FrameworkR.string.no_text)
        } else {
            getString(FrameworkR.string.yes_text)
        }
        mBinding.addressEdt.setText(data?.petAddress)
    }

    /**
     * Runs on every restart; only after returning from KindActivity or ChoseWeightActivity do
     * non-empty stored choices replace the breed and weight text.
     */
    override fun onRestart() {
        super.onRestart()
        if (!awaitingChoice) return
        awaitingChoice = false
        val petKind = MMKVManager.getChosePetKind()
        if (petKind.isNotEmpty()) {
            mBinding.breedTv.text = petKind
        }
        val weight = MMKVManager.getChosePetWeight()
        if (weight.isNotEmpty()) {
            mBinding.weightTv.text = weight
        }
        // Used once, so a later trip or another screen does not read them again.
        MMKVManager.saveChosePetKind("")
        MMKVManager.saveChosePetWeight("")
    }

    /**
     * Handlers are reattached on every resume; setOnCheckedChangeListener replaces the earlier
     * listener instead of adding one.
     */
    override fun onResume() {
        super.onResume()

        mBinding.backIv.onClick {
            finish()
        }
        // Maps each radio button to the color string sent as avatarType.
        mBinding.colorRg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                mBinding.oneRb.id -> {
                    isChoseColor = "#24E459"
                }

                mBinding.twoRb.id -> {
                    isChoseColor = "#009FFD"
                }

                mBinding.threeRb.id -> {
                    isChoseColor = "#EFC71B"
                }

                mBinding.fourRb.id -> {
                    isChoseColor = "#F7344D"
                }

                mBinding.fiveRb.id -> {
                    isChoseColor = "#B930C4"
                }

                mBinding.sixRb.id -> {
                    isChoseColor = "#E54DB1"
                }
            }
        }
        mBinding.birthdayRl.onClick {
            pvTime?.show()
        }
        mBinding.typeTv.onClick {
            val items = ArrayList<String>()
            val dog_text = getString(FrameworkR.string.dog_text)
            items.add(dog_text)
            val cat_text = getString(FrameworkR.string.cat_text)
            items.add(cat_text)
            // Item order matters: index 0 (dog) becomes type "1" and index 1 (cat) becomes "2" in
            // showSingleMethod.
            showSingleMethod(items, 1)
        }
        mBinding.breedTv.onClick {
            // The breed list depends on the type, which defaults to "1" when unset.
            awaitingChoice = true
            KindActivity.start(this, petType ?: "1")
        }
        mBinding.genderTv.onClick {
            val items = ArrayList<String>()
            val pets_sex_boy_text = getString(FrameworkR.string.pets_sex_boy_text)
            items.add(pets_sex_boy_text)
            val pets_sex_girl_text = getString(FrameworkR.string.pets_sex_girl_text)
            items.add(pets_sex_girl_text)
            showSingleMethod(items, 2)
        }
        mBinding.weightTv.onClick {
            val breedTv = mBinding.breedTv.text.toString()
            val weightTv = mBinding.weightTv.text.toString()
            // A breed is required first, because ChoseWeightActivity is given the type and breed.
            if (breedTv.isEmpty()) {
                val pets_kind_hint_text = getString(FrameworkR.string.pets_kind_hint_text)
                ToastBlackUtil.show(pets_kind_hint_text)
            } else {
                awaitingChoice = true
                ChoseWeightActivity.start(this, petType ?: "1", breedTv, weightTv)
            }
        }
        mBinding.neuteredTv.onClick {
            val items = ArrayList<String>()
            val yes_text = getString(FrameworkR.string.yes_text)
            items.add(yes_text)
            val no_text = getString(FrameworkR.string.no_text)
            items.add(no_text)
            showSingleMethod(items, 4)
        }

        mBinding.commitTv.onClick {
            // Read-only guard for pets that are not the user's own.
            if (!isMySelf!!) return@onClick
            val nameEdt = mBinding.nameEdt.text.toString()
            if (nameEdt.isEmpty()) {
                val input_pet_name_text = getString(FrameworkR.string.input_pet_name_text)
                ToastBlackUtil.show(input_pet_name_text)
                return@onClick
            }
            val kindTv = mBinding.breedTv.text.toString()
            if (kindTv.isEmpty()) {
                val pets_kind_hint_text = getString(FrameworkR.string.pets_kind_hint_text)
                ToastBlackUtil.show(pets_kind_hint_text)
                return@onClick
            }
            val weightEdt = mBinding.weightTv.text.toString()
            val petAddr = mBinding.addressEdt.text.toString()
            // Type, gender, neutered and birthday come from the cached fields filled by
            // initSetInfo or the pickers; the reply comes back through updatePetDataResult.
            mViewModel.updatePet(
                PetEntity(
                    petId,
                    petColor = isChoseColor,
                    petName = nameEdt,
                    petBreed = kindTv,
                    petWeight = weightEdt.toDouble(),
                    petType = petType,
                    isNeutered = petBorn,
                    petGender = petGender,
                    birthDate = petBirthday,
                    petAddress = petAddr,
                )
            )

        }
    }

    //性别、狗、猫、体重
    fun showSingleMethod(list: List<String>, type: Int) {
        // 初始化Picker
        otherOptions = OptionsPickerBuilder(
            this@PetMessagesActivity,
        ) { options1: Int, options2: Int, _: Int, _: View? ->
            var data = ""
            // The codes below depend on the index options1, not on the label, so callers must keep
            // the list order.
            data = list[options1]
            if (1 == type) {
                mBinding.typeTv.text = data
                // Picking dog (index 0) gives "1", and cat gives "2"; the breed is cleared because
                // breeds belong to a type.
                petType = if (options1 == 0) "1" else "2"
                petKind = ""
                mBinding.breedTv.text = ""
            } else if (2 == type) {
                mBinding.genderTv.text = data
                // Index 0 (boy) becomes "1", index 1 (girl) becomes "2".
                petGender = if (options1 == 0) "1" else "2"
            } else if (3 == type) {
                mBinding.weightTv.text = data
            } else if (4 == type) {
                mBinding.neuteredTv.text = data
                // Index 0 (yes) becomes "1", index 1 (no) becomes "0".
                petBorn = if (options1 == 0) "1" else "0"
            }
        }
            .setBgColor(resources.getColor(CommonR.color.transparent))
            .setItemVisibleCount(6)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setTextColorCenter(resources.getColor(R.color.white)) //设置选中项的颜色
            .setTitleColor(resources.getColor(R.color.white))
            .setTextColorOut(Color.parseColor("#F3EFE2"))
            .setDividerColor(resources.getColor(CommonR.color.transparent))
            .setLayoutRes(
                R.layout.custom_pet_single_layout
            ) { v: View ->
                val title_tv = v.findViewById<TextView>(R.id.pick_title_tv)
                // Views from custom_pet_single_layout replace the picker's own header, so the
                // title and buttons are wired here.
                val tv_sure = v.findViewById<TextView>(R.id.tv_sure)
                val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
                if (1 == type) {
                    title_tv.text = getString(FrameworkR.string.pet_type_text)
                } else if (2 == type) {
                    title_tv.text = getString(FrameworkR.string.pet_gender_text)
                } else if (3 == type) {
                    title_tv.text = getString(FrameworkR.string.pet_weight_text)
                } else if (4 == type) {
                    title_tv.text = getString(FrameworkR.string.pet_jy_text)
                }
                tv_sure.text = getText(FrameworkR.string.pets_save_text)
                tv_cancel.text = getText(FrameworkR.string.pets_cancel_text)
                tv_sure.setOnClickListener {
                    // returnData hands the current wheel selection to the select callback above,
                    // which updates the view and fields before the picker closes.
                    otherOptions?.returnData()
                    otherOptions?.dismiss()
                }
            }
            .setSelectOptions(0)
            .build<String>()
        // A new picker is built on every call and replaces the previous one in otherOptions.
        otherOptions?.setPicker(list)
        otherOptions?.show()
    }

    /**
     * Kept as a field because the picker's own layout callback must reach it to return data and
     * dismiss.
     */
    var otherOptions: OptionsPickerView<String>? = null

    fun showDateDialog() {
        // 获取当前日期
        val currentDate = Calendar.getInstance()
        // Calendar.MONTH is zero-based, and Calendar.set uses the same numbering, so the values
        // can be passed straight back.
        val year = currentDate[Calendar.YEAR]
        val month = currentDate[Calendar.MONTH]
        val day = currentDate[Calendar.DAY_OF_MONTH]
        // 20年前的1月1日
        startDate.set(year - 20, 0, 1)
        selectedDate.set(year, month, day)
        // 设置为当前日期
        endDate.set(year, month, day)

        // On confirm the full string is stored for the request, and the display and age are worked
        // out from it again.
        pvTime = TimePickerBuilder(
            this
        ) { date: Date, _: View? ->
            petBirthday = getTime(date)
            mBinding.birthdayTv.text =
                getTime(date).split( " ").dropLastWhile { it.isEmpty() }.toTypedArray()[0]

            mBinding.ageTv.text = calculateAge(
                parseServerTime(petBirthday)
            )
        }
            .setDate(selectedDate) //如果不设置的话，默认是系统时间
            .setRangDate(startDate, endDate) //起始终止年月日设定
            .setContentTextSize(18)
            .setTextColorCenter(resources.getColor(R.color.white)) //设置选中项的颜色
            .setTimeSelectChangeListener { _: Date? -> }
            .setLabel("", "", "", "", "", "") //设置空字符串以隐藏单位提示   hide label
            .setType(booleanArrayOf(true, true, true, false, false, false)) // 只显示年月日
            .isDialog(false) //是否显示为对话框样式
            .addOnCancelClickListener { _: View? ->
                Log.i(
                    "pvTime",
                    "onCancelClickListener"
                )
            }
            .setBgColor(resources.getColor(CommonR.color.transparent))
            .setItemVisibleCount(9)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setTitleColor(resources.getColor(CommonR.color.color_999999))
            .setTextColorOut(resources.getColor(R.color.white))
            .setDividerColor(resources.getColor(CommonR.color.transparent))
            .setLayoutRes(
                R.layout.custom_pick_time_layout,
                CustomListener { layoutView: View ->
                    val title_tv = layoutView.findViewById<TextView>(R.id.title_tv)
                    title_tv.setText(FrameworkR.string.date_text)
                    val tvFinish = layoutView.findViewById<TextView>(R.id.tv_finish)
                    tvFinish.setText(FrameworkR.string.pets_save_text)
                    tvFinish.setOnClickListener {
                        // returnData sends the chosen date to the select callback above; dismiss
                        // then closes the picker.
                        pvTime!!.returnData()
                        pvTime!!.dismiss() //关闭
                    }
                    val ivCancel = layoutView.findViewById<TextView>(R.id.iv_cancel)
                    ivCancel.setText(FrameworkR.string.pets_cancel_text)
                    ivCancel.setOnClickListener {
                        pvTime!!.dismiss() //关闭
                    }
                })
            .build()

        // Runs only when the picker created a dialog; it then pins the content to the bottom at
        // full width and gives it a bottom animation with a light dim.
        pvTime!!.dialog?.let {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime!!.dialogContainerLayout.layoutParams = params
            val dialogWindow = it.window
            if (dialogWindow != null) {
                //修改动画样式
                dialogWindow.setWindowAnimations(R.style.BottomDialogStyle)
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
    }

    //选择的时间
    var selectedDate: Calendar = Calendar.getInstance()

    //可选择的最小时间
    var startDate: Calendar = Calendar.getInstance()

    //可选择的最大时间
    var endDate: Calendar = Calendar.getInstance()
    /**
     * Built once in showDateDialog and reused for every birthday click.
     */
    var pvTime: TimePickerView? = null
    private fun getTime(date: Date): String {
        //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        // Same pattern as parseServerTime, so stored birthdays parse back for the age.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    companion object {
        /**
         * Opens the screen for one pet; isMySelf false makes it read-only.
         */
        fun start(context: Context, petId: String, isMySelf: Boolean = true) {
            val intent = Intent(context, PetMessagesActivity::class.java)
            intent.putExtra("PetId", petId)
            intent.putExtra("IsMySelf", isMySelf)
            context.startActivity(intent)
        }
    }

    private var isMySelf: Boolean? = true // 是否是登录用户宠物

    /**
     * Reparses the full server string and keeps only the date; any failure, including a mismatched
     * pattern, yields "".
     */
    fun String.extractDate(): String {
        return try {
            val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = serverFormat.parse(this)  // 直接 parse

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            dateFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的生日时间
     */
    fun parseServerTime(serverTime: String?): Date? {
        // Both a null input and a parse failure give null, which calculateAge turns into "0
        // years".
        if (serverTime == null) return null
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return try {
            format.parse(serverTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    fun calculateAge(birthDate: Date?): String {
        // A missing birthday or one after the current moment counts as age 0.
        birthDate ?: return "0 years"
        val birthCal = Calendar.getInstance().apply { time = birthDate }
        val today = Calendar.getInstance()
        if (birthCal.after(today)) return "0 years"

        // Whole years: born on day 200 of year Y and checked on day 150 of Y+3, the year
        // difference is 3 and the birthday has not come yet, so the result is 2.
        var age = today.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR)

        // 如果今年还没过生日，年龄还要再减 1
        if (today.get(Calendar.DAY_OF_YEAR) < birthCal.get(Calendar.DAY_OF_YEAR)) {
            age--
        }
        return "$age years"
    }

}
