/*
 * Lets the user pick a pet's weight on an arc gauge and shows whether that weight is under, over
 * or within the normal range for the pet's kind. start passes the type, kind and weight as intent
 * extras. initView reads them, finds the kind's position in the localized kind array for the
 * stored language, and uses that same position in the weight array to get a "min-max" range. The
 * gauge runs from 1 to twice the normal maximum. Each gauge change updates currentValue and the
 * status text, and saving stores currentValue and closes the screen.
 */
package com.ixsaria.main.ui.bind_device.weight

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityChoseWeightBinding
import com.ixsaria.main.R as MainR

class ChoseWeightActivity :
    BaseDataBindActivity<ActivityChoseWeightBinding>() {
    private var petType: String? = ""
    private var petKind: String? = ""
    private var petWeight: String? = ""

    /**
     * Holds the last value shown on the gauge. The save click writes this value, so it must follow
     * every gauge change.
     */
    private var currentValue = 0f

    /**
     * These bounds are parsed in initView. setValueText compares against them, so they must be set
     * before its first call.
     */
    private var minNormalWeight = 0f
    private var maxNormalWeight = 0f

    companion object {
        /**
         * The extra keys must match the ones initView reads.
         */
        fun start(
            context: Context, petType: String, petKind: String, petWeight: String
        ) {
            val intent = Intent(context, ChoseWeightActivity::class.java).apply {
                putExtra("PetType", petType)
                putExtra("PetKind", petKind)
                putExtra("PetWeight", petWeight)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))

        petType = intent?.getStringExtra("PetType")
        petKind = intent?.getStringExtra("PetKind")
        petWeight = intent?.getStringExtra("PetWeight")
        mBinding.arcGaugeView.setMinValue(1f)

        // A missing or empty weight becomes 0, which is later replaced by the normal minimum. Text
        // that is not a number makes toFloat throw.
        var putWeightValue = if (petWeight != null && "" != petWeight) petWeight?.toFloat()!! else 0f

        // A petType of "1" selects the dog arrays. Any other value, null included, selects the cat
        // arrays.
        val isDog = "1" == petType

        val language = MMKVManager.getLanguage()
        // Any language not listed here falls back to the English kind arrays.
        val contextArray = when(language) {
            "en" -> resources.getStringArray(if(isDog) MainR.array.dogKindENArray else MainR.array.catKindENArray)
            "zh" -> resources.getStringArray(if(isDog) MainR.array.dogKindCNArray else MainR.array.catKindCNArray)
            "ja" -> resources.getStringArray(if(isDog) MainR.array.dogKindJPArray else MainR.array.catKindJPArray)
            "fr" -> resources.getStringArray(if(isDog) MainR.array.dogKindFRArray else MainR.array.catKindFRArray)
            "mn" -> resources.getStringArray(if(isDog) MainR.array.dogKindMNArray else MainR.array.catKindMNArray)
            "de" -> resources.getStringArray(if(isDog) MainR.array.dogKindDEArray else MainR.array.catKindDEArray)
            "it" -> resources.getStringArray(if(isDog) MainR.array.dogKindITArray else MainR.array.catKindITArray)
            "es" -> resources.getStringArray(if(isDog) MainR.array.dogKindESArray else MainR.array.catKindESArray)
            else -> resources.getStringArray(if(isDog) MainR.array.dogKindENArray else MainR.array.catKindENArray)
        }
        // If petKind matches no entry, index stays 0 and the first kind's range is used. This
        // relies on the kind arrays and the weight array sharing the same order.
        var index = 0
        for ((i, item) in contextArray.withIndex()) {
            if (petKind == item) {
                index = i
                break
            }
        }

        val normalWeightArray = resources.getStringArray(
            if (isDog) MainR.array.dogWeightArray else MainR.array.catWeightArray
        )
        mBinding.petWeightTvDuringValue.text =
            "${petKind + getString(R.string.weight_normal_approx) + normalWeightArray[index]}kg"

        // Normal weight entries have the form "min-max"
        val valueArray = normalWeightArray[index].split("-".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // For example, the entry "3-5" gives min 3 and max 5. An entry without a dash would fail
        // on valueArray[1].
        minNormalWeight = valueArray[0].toFloat()
        maxNormalWeight = valueArray[1].toFloat()

        // With a max of 5 the gauge tops out at 10. toInt truncates, so a max of 4.7 gives 9.
        val maxValue = (maxNormalWeight * 2).toInt()
        // With range 3-5 and gauge max 10, a stored 0 becomes 3, a stored 12 is clamped to 10, and
        // a stored 4 is kept.
        putWeightValue = if (0f == putWeightValue) minNormalWeight
            else if (putWeightValue > maxValue) {
            maxValue.toFloat()
        } else {
            putWeightValue
        }

        mBinding.processWeightTv.text = "$putWeightValue"
        currentValue = putWeightValue
        mBinding.arcGaugeView.setCurrentValue(putWeightValue)
        setValueText(putWeightValue)

        mBinding.arcGaugeView.setMaxValue(maxValue.toFloat())
    }

    override fun onResume() {
        super.onResume()
        // These listeners are attached after initView has run, so the bounds and currentValue are
        // already set when they fire.
        mBinding.weightBackIv.onClick {
            finish()
        }
        mBinding.arcGaugeView.setOnProgressChangeListener { view, value ->
            currentValue = value
            mBinding.processWeightTv.text = value.toString()
            setValueText(value)
        }

        mBinding.saveTv.onClick {
            MMKVManager.saveChosePetWeight(currentValue.toString())
            finish()
        }
    }

    /**
     * Both bounds count as normal. With range 3-5, the value 5 shows teal "normal" and 5.1 shows
     * yellow "overweight". Underweight and overweight share the same yellow, and only the label
     * differs.
     */
    fun setValueText(value: Float) {
        when {
            minNormalWeight > value -> {
                mBinding.arcGaugeView.setProgressColor(Color.parseColor("#FFDE4B"))
                mBinding.currentWeightStatus.text = getString(R.string.weight_underweight)
                mBinding.currentWeightStatus.setTextColor(Color.parseColor("#FFDE4B"))
            }
            value > maxNormalWeight -> {
                mBinding.arcGaugeView.setProgressColor(Color.parseColor("#FFDE4B"))
                mBinding.currentWeightStatus.setTextColor(Color.parseColor("#FFDE4B"))
                mBinding.currentWeightStatus.text = getString(R.string.weight_overweight)
            }
            else -> {
                mBinding.arcGaugeView.setProgressColor(Color.parseColor("#00E3CF"))
                mBinding.currentWeightStatus.text = getString(R.string.weight_normal)
                mBinding.currentWeightStatus.setTextColor(Color.parseColor("#00E3CF"))
            }
        }
    }
}
