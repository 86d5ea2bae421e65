/*
 * Shows a ranking list for one pet over a date range and lets the user like or follow its entries.
 * The pet id and day strings come from the fragment arguments; initView reads them and builds the
 * RecyclerView with RinkAdapter, and each time the fragment becomes visible it asks RinkViewModel
 * for the list. Like and follow taps queue the tapped item per kind of request and call the view
 * model. Separate coroutines collect each result flow and, on success, change that item's flag and
 * redraw.
 */
package com.ixsaria.main.ui.health.rink

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentAllBinding
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.LikeEntity
import com.ixsaria.network.model.PetTopListBean
import com.ixsaria.network.model.PetTopListEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class AllFragment : BaseMvvmFragment<FragmentAllBinding,RinkViewModel>() {

    companion object {
        /**
         * These keys are shared by newInstance, which writes them, and initView, which reads them,
         * so both must use the same names.
         */
        private const val ARG_PET_ID = "petId"
        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"
        
        @JvmStatic
        fun newInstance(petId: String, startTime: String, endTime: String): AllFragment {
            val fragment = AllFragment()
            val args = Bundle()
            args.putString(ARG_PET_ID, petId)
            args.putString(ARG_START_TIME, startTime)
            args.putString(ARG_END_TIME, endTime)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initAdapter. It must be set before any result collector in initData touches it.
     */
    lateinit var rinkAdapter:RinkAdapter
    private var startTime: String = ""
    private var endTime: String = ""
    private var petId: String = ""
    /**
     * Position of the last tapped row, set by the tap listeners.
     */
    var doIndex =0
    // Tapped items still awaiting their reply, one queue per kind of request, oldest first.
    private val addLikeItems = ArrayDeque<PetTopListBean.TopListDTO>()
    private val deleteLikeItems = ArrayDeque<PetTopListBean.TopListDTO>()
    private val addFollowItems = ArrayDeque<PetTopListBean.TopListDTO>()
    private val deleteFollowItems = ArrayDeque<PetTopListBean.TopListDTO>()

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Missing arguments fall back to empty strings instead of failing.
        petId = arguments?.getString(ARG_PET_ID) ?: ""
        startTime = arguments?.getString(ARG_START_TIME) ?: ""
        endTime = arguments?.getString(ARG_END_TIME) ?: ""

        initAdapter()

    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(requireContext())
        rinkAdapter = RinkAdapter(requireContext(),petId)
        mBinding?.rv?.let {
            it.layoutManager = layoutManager
            it.adapter = rinkAdapter
        }

        rinkAdapter.onLikeListener = {
            doIndex = rinkAdapter.getItemPosition(it)
            // Only 1 counts as liked. Any other value, including null, sends an add-like request.
            if(it.isLiked !=1){
                addLikeItems.addLast(it)
                // The entity carries the current user, the row's owner and pet, and this
                // fragment's pet id. The delete branch builds the same entity.
                mViewModel.addPostLike(LikeEntity(MMKVManager.userId,it.petInfo?.ownerUserId,it.petId,petId))
            }else{
                deleteLikeItems.addLast(it)
                mViewModel.deletePostLike(LikeEntity(MMKVManager.userId,it.petInfo?.ownerUserId,it.petId,petId))
            }
        }

        rinkAdapter.onFollowListener = {
            doIndex = rinkAdapter.getItemPosition(it)
            // Same toggle rule as likes: only 1 counts as followed. Both branches send identical
            // FollowEntity arguments.
            if(it.isFollows !=1){
                addFollowItems.addLast(it)
                mViewModel.addFollow(FollowEntity(
                    MMKVManager.userId,
                    it.petInfo?.ownerUserId,
                    petId,
                    it.petInfo?.petId,
                    "4"
                ))
            }else{
                deleteFollowItems.addLast(it)
                mViewModel.deleteFollow(FollowEntity(
                    MMKVManager.userId,
                    it.petInfo?.ownerUserId,
                    petId,
                    it.petInfo?.petId,
                    "4"
                    )
                )
            }
        }

    }

    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        // The list is requested again on every visible transition. For a day string D, the range
        // becomes "D 00:00:00" to "D 23:59:59", so whole days are covered.
        if(isVisibleToUser){
            val startTimeStr = "${startTime} 00:00:00"
            val endTimeStr = "${endTime} 23:59:59"
            mViewModel.getRinkList(PetTopListEntity(petId,startTimeStr,endTimeStr,1))
        }
    }

    override fun initData() {
        super.initData()
        // collect suspends its coroutine, so each flow gets its own launch and no collector blocks
        // the ones after it.
        lifecycleScope.launch {
            mViewModel.rinkListResult.collect { result->
                when(result){
                    is Result.Error ->{
                        Log.d("00000-点击关注", "initData: ${result.message}")
                    }
                    is Result.Success ->{
                        setAdapterData(result.data)
                    }
                    // A null result carries nothing and is ignored.
                    null ->{}
                }
            }
        }


        lifecycleScope.launch {
            mViewModel.addLikeResult.collect { result->
                when(result){
                    is Result.Error ->{
                        addLikeItems.removeFirstOrNull()
                        Log.d("00000", "initData: ${result.message}")
                    }
                    is Result.Success ->{
                        Log.d("00000", "initData: result=${result.data}")
                        // Only the flag on the tapped item is changed locally. notifyDataSetChanged
                        // then redraws every row.
                        addLikeItems.removeFirstOrNull()?.isLiked = 1
                        rinkAdapter.notifyDataSetChanged()
                    }
                    null ->{}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteLikeResult.collect { result->
                when(result){
                    is Result.Error ->{
                        deleteLikeItems.removeFirstOrNull()
                        Log.d("00000", "initData: ${result.message}")
                    }
                    is Result.Success ->{
                        // Mirrors the add-like handler and clears the flag on the tapped item.
                        deleteLikeItems.removeFirstOrNull()?.isLiked = 0
                        rinkAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=${result.data}")
                    }
                    null ->{}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.addFollowResult.collect { result->
                when(result){
                    is Result.Error ->{
                        addFollowItems.removeFirstOrNull()
                        Log.d("00000-点击关注", "initData: ${result.message}")
                    }
                    is Result.Success ->{
                        Log.d("00000-点击关注", "initData: result=${result.data}")
                        // Marks the tapped item as followed.
                        addFollowItems.removeFirstOrNull()?.isFollows = 1
                        rinkAdapter.notifyDataSetChanged()
                    }
                    null ->{}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteFollowResult.collect { result->
                when(result){
                    is Result.Error ->{
                        deleteFollowItems.removeFirstOrNull()
                        Log.d("00000-取消关注", "initData: ${result.message}")
                    }
                    is Result.Success ->{
                        Log.d("00000-取消关注", "initData: result=${result.data}")
                        // Clears the follow flag on the tapped item and redraws the whole list.
                        deleteFollowItems.removeFirstOrNull()?.isFollows = 0
                        rinkAdapter.notifyDataSetChanged()
                    }
                    null ->{}
                }
            }
        }
    }

    fun setAdapterData(data: PetTopListBean) {
        val topList = data.topList
        // A single-entry list allows up to four items, otherwise only the first three are shown
        val firstPartMax = if(topList?.size == 1){
            4
        }else{
            3
        }
        // Nulls are removed before the cut. For example, five entries with one null leave four,
        // and take(3) keeps the first three. A null topList gives an empty list. A single entry
        // gives size 1, so take(4) still returns one item.
        val firstThree = topList?.filterNotNull()?.take(firstPartMax) ?: emptyList()
        rinkAdapter.setData(firstThree)
    }

}
