/*
 * Shows one pet's ranking list for a single day and lets the user like or follow the pet on each
 * row. The start helper packs pet id, avatar, colour and date into the intent, and initView reads
 * them back, paints the header, builds the adapter and asks the view model for that day's list.
 * initData collects five result streams from the view model: one fills the list, and four patch
 * the like or follow flag of one row after a request succeeds. The row is picked from a queue of
 * clicked positions kept per request kind, which the click listeners fill just before sending a
 * request and the collectors take in order as replies arrive.
 */
package com.ixsaria.main.ui.health.rink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityMoreBinding
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.LikeEntity
import com.ixsaria.network.model.PetTopListBean
import com.ixsaria.network.model.PetTopListEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch
import android.content.Context

class MoreActivity: BaseMvvmActivity<ActivityMoreBinding, RinkViewModel>(){

    /**
     * Position of the row whose like or follow button was clicked last, or 0 before any click;
     * a success collector falls back to it only when its queue holds no pending position.
     */
    var doIndex = 0
    private val addLikeIndexes = ArrayDeque<Int>()
    private val deleteLikeIndexes = ArrayDeque<Int>()
    private val addFollowIndexes = ArrayDeque<Int>()
    private val deleteFollowIndexes = ArrayDeque<Int>()
    private lateinit var rinkAdapter: RinkAdapter

    companion object {
        /**
         * The extra keys written here must match the keys initView reads, because nothing else
         * ties the two together.
         */
        fun start(context: Context, petId: String,petAvatar: String,petColor: String,dateTime: String) {
            val intent = Intent(context, MoreActivity::class.java)
            intent.putExtra("petId", petId)
            intent.putExtra("petAvatar", petAvatar)
            intent.putExtra("petColor", petColor)
            intent.putExtra("dateTime", dateTime)
            context.startActivity(intent)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        //状态栏颜色
        StatusBarUtil.setColor(this, resources.getColor(com.ixsaria.framework.R.color.status_bar_color))
        // All four values are nullable here; petId is forced non-null at initAdapter, so opening
        // the activity without a "petId" extra throws there.
        val petId = intent?.getStringExtra("petId")
        val petAvatar = intent?.getStringExtra("petAvatar")
        val petColor = intent?.getStringExtra("petColor")
        val dateTime = intent?.getStringExtra("dateTime")
        mBinding.userIconRl.background= SetAvatarColorUtils.getDrawableBg(petColor)
        mBinding.userIconIv.setUrl(petAvatar)
        initAdapter(petId!!)
        // The range covers one whole day, from the given date at 00:00:00 to 23:59:59, so dateTime
        // must hold a date with no time part; a missing date turns into the text "null" in both
        // bounds.
        getMViewModel().getRinkList(PetTopListEntity(petId, "$dateTime 00:00:00", "$dateTime 23:59:59",1))

    }

    private fun initAdapter(petId:String) {
        val layoutManager = LinearLayoutManager(this)
        rinkAdapter = RinkAdapter(this, petId)
        mBinding.rv.layoutManager = layoutManager
        mBinding.rv.adapter = rinkAdapter
        // isLiked equal to 1 means the row is already liked, so the click removes the like; 0,
        // null or any other value sends an add. LikeEntity gets the current user id, the row
        // owner's user id, the row's pet id and this screen's pet id.
        rinkAdapter.onLikeListener = { it ->
            doIndex=rinkAdapter.getItemPosition(it)
            if (it.isLiked!=1) {
                //增加点赞
                addLikeIndexes.addLast(doIndex)
                getMViewModel().addPostLike(LikeEntity( MMKVManager.userId, it.petInfo?.ownerUserId, it.petId,  petId))
            } else {
                //删除点赞
                deleteLikeIndexes.addLast(doIndex)
                getMViewModel().deletePostLike( LikeEntity( MMKVManager.userId, it.petInfo?.ownerUserId, it.petId, petId))
            }
        }

        rinkAdapter.onFollowListener = {
            doIndex=rinkAdapter.getItemPosition(it)
            // Same toggle rule as likes, using isFollows; unlike the like request, this one takes
            // the pet id from petInfo rather than from the row itself.
            if(it.isFollows!=1)
            {
                addFollowIndexes.addLast(doIndex)
                getMViewModel().addFollow(entity = FollowEntity(MMKVManager.userId, it.petInfo?.ownerUserId, petId, it.petInfo?.petId,"4"))

            }
            else
            {
                deleteFollowIndexes.addLast(doIndex)
                getMViewModel().deleteFollow(FollowEntity(MMKVManager.userId, it.petInfo?.ownerUserId, petId, it.petInfo?.petId,"4"))
            }

        }
    }

    override fun initData() {
        super.initData()
        //排行榜列表数据
        lifecycleScope.launch {
            // Null emissions are skipped by the let; a Success replaces the whole list and an
            // Error is only logged, so the list stays as it was.
            getMViewModel().rinkListResult.collect {
                it?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            setAdapterData(it.data)
                        }
                        is Result.Error -> {
                            Log.d("00000-点击关注", "initData: "+it.message)
                        }
                    }
                }
            }
        }

        //点赞
        lifecycleScope.launch {
            getMViewModel().addLikeResult.collect {

                it?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result="+it.data)
                            // The flag is changed on the local row instead of reloading the list,
                            // and notifyDataSetChanged redraws every row to show it.
                            val row= rinkAdapter.data[addLikeIndexes.removeFirstOrNull() ?: doIndex]
                            row.isLiked=1
                            rinkAdapter.notifyDataSetChanged()
                        }
                        is Result.Error -> {
                            addLikeIndexes.removeFirstOrNull()
                            Log.d("00000", "initData: "+it.message)
                        }
                    }
                }

            }
        }

        //取消点赞
        lifecycleScope.launch {
            getMViewModel().deleteLikeResult.collect {

                it?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            // The undo case of the like collector above: the same row is reset to
                            // 0 so its next click sends an add again.
                            val row= rinkAdapter.data[deleteLikeIndexes.removeFirstOrNull() ?: doIndex]
                            row.isLiked=0
                            rinkAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result="+it.data)

                        }
                        is Result.Error -> {
                            deleteLikeIndexes.removeFirstOrNull()
                            Log.d("00000", "initData: "+it.message)
                        }
                    }
                }

            }
        }


        //点击关注
        lifecycleScope.launch {
            getMViewModel().addFollowResult.collect {

                it?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000-点击关注", "initData: result="+it.data)
                            // After a successful follow the row reads as followed, so its next
                            // click sends deleteFollow.
                            val row= rinkAdapter.data[addFollowIndexes.removeFirstOrNull() ?: doIndex]
                            row.isFollows=1
                            rinkAdapter.notifyDataSetChanged()
                        }
                        is Result.Error -> {
                            addFollowIndexes.removeFirstOrNull()
                            Log.d("00000-点击关注", "initData: "+it.message)
                        }
                    }
                }

            }
        }

        //取消关注
        lifecycleScope.launch {
            getMViewModel().deleteFollowResult.collect {

                it?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000-取消关注", "initData: result="+it.data)
                            // Resets the row to 0, so the next click on it sends addFollow again.
                            val row= rinkAdapter.data[deleteFollowIndexes.removeFirstOrNull() ?: doIndex]
                            row.isFollows=0
                            rinkAdapter.notifyDataSetChanged()

                        }
                        is Result.Error -> {
                            deleteFollowIndexes.removeFirstOrNull()
                            Log.d("00000-取消关注", "initData: "+it.message)
                        }
                    }
                }

            }
        }

    }

    fun setAdapterData(data:PetTopListBean){
        // Only topList is passed on; the adapter's setData replaces what it shows.
        rinkAdapter.setData(data.topList)
    }
    override fun onResume() {
        super.onResume()
        //退出
        mBinding.backIv.onClick {
            finish()
        }
    }
}
