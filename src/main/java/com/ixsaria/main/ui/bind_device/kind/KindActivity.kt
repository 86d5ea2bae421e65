/*
 * Shows a searchable list of pet breeds in the current language and stores the one the user taps.
 * The caller passes "isKind" through start, and initView reads it and wires up KindAdapter.
 * loadData then fills staticObservableList with the full list and observableList with the list on
 * screen. Each change to the search text rebuilds observableList from the full list and hands it
 * to the adapter. A tap saves the name through MMKVManager and closes the screen.
 */
package com.ixsaria.main.ui.bind_device.kind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityKindBinding
import com.ixsaria.main.R as MainR

class KindActivity : BaseDataBindActivity<ActivityKindBinding>() {
    private lateinit var kindAdapter : KindAdapter
    /**
     * Read from the "isKind" extra; "1" selects the dog arrays, and any other value, null
     * included, selects the cat arrays.
     */
    private var isKind : String? = ""
    /**
     * Full breed list for the chosen language; filtering only reads it, so every new query starts
     * from all breeds.
     */
    var staticObservableList : MutableList<String> = mutableListOf()
    /**
     * The list passed to the adapter; it is refilled in place, so the adapter is always given this
     * same list object.
     */
    var observableList : MutableList<String> = mutableListOf()


    companion object {
        fun start(context: Context, isKind: String) {
            context.startActivity(Intent(context, KindActivity::class.java).apply {
                putExtra("isKind", isKind)
            })
        }
    }

    private var searchWatcher: TextWatcher? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        isKind = intent?.getStringExtra("isKind")
        initAdapter()
    }

    private fun initAdapter(){
        val layoutManager = LinearLayoutManager(this)
        kindAdapter = KindAdapter(this)
        mBinding.rv.layoutManager = layoutManager
        mBinding.rv.adapter = kindAdapter

        // The result reaches the caller only through MMKVManager, not through an activity result.
        kindAdapter.onItemListener = { name ->
            MMKVManager.saveChosePetKind(name)
            finish()
        }
    }

    /**
     * loadData calls kindAdapter.setData, so it must run after initView has created the adapter.
     */
    override fun initData() {
        super.initData()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }

        searchWatcher?.let { mBinding.searchEdt.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterCountry(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
        searchWatcher = watcher
        mBinding.searchEdt.addTextChangedListener(watcher)

    }


    /**
     * 宠物类型过滤
     */
    private fun filterCountry( name : String){
        // Restarting from the full list lets a shorter query widen the result again; for example,
        // erasing "Pu" back to "P" matches against every breed, not just those left from "Pu".
        observableList.clear()
        observableList.addAll(staticObservableList)
        // Matching is a case-sensitive substring test, and an empty query keeps every breed.
        observableList.removeIf { s ->
           !s.contains(name)
        }
        kindAdapter.setData(observableList)
    }

    /**
     * 按语言加载宠物品种列表
     */
    fun loadData(){
        // Both lists are cleared first, so calling loadData again replaces the entries instead of
        // appending to them.
        staticObservableList.clear()
        observableList.clear()
        val language : Array<String>
        // Any language code other than the seven listed, including an empty one, falls back to the
        // EN arrays.
        when(MMKVManager.getLanguage()){
            "mn" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindMNArray) else  resources.getStringArray(MainR.array.catKindMNArray)
            "zh" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindCNArray) else resources.getStringArray(MainR.array.catKindCNArray)
            "ja" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindJPArray) else resources.getStringArray(MainR.array.catKindJPArray)
            "es" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindESArray) else resources.getStringArray(MainR.array.catKindESArray)
            "fr" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindFRArray) else resources.getStringArray(MainR.array.catKindFRArray)
            "de" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindDEArray) else resources.getStringArray(MainR.array.catKindDEArray)
            "it" -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindITArray) else resources.getStringArray(MainR.array.catKindITArray)
            else -> language = if ("1" == isKind) resources.getStringArray(MainR.array.dogKindENArray) else  resources.getStringArray(MainR.array.catKindENArray)
        }

        for (i in language.indices){
            observableList.add(language[i])
        }
        // The full list is copied from the shown one, so the two hold the same entries but stay
        // separate lists.
        staticObservableList.addAll(observableList)
        kindAdapter.setData(observableList)
    }
}
