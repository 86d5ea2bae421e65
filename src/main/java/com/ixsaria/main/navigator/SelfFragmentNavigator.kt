/*
 * Shows navigation destinations by hiding the current primary fragment and then showing or adding
 * the target one, so earlier fragments stay alive instead of being replaced. Each destination's
 * fragment is tagged with its id and reused on later visits. Back-stack bookkeeping is shared with
 * the FragmentNavigator superclass by reading its private deque through reflection.
 * FragmentManager back-stack entries are named "index - destId" so they can later be popped by
 * name.
 */
package com.ixsaria.main.navigator

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import java.util.ArrayDeque

/**
 * Navigation graph XML refers to destinations handled here by the selfFragment element name.
 */
@Navigator.Name("selfFragment")
class SelfFragmentNavigator(
    private val mContext: Context,
    private val mManager: FragmentManager,
    private val mContainerId: Int
) :
    FragmentNavigator(mContext, mManager, mContainerId) {

    private val TAG="SelfFragmentNavigator"
    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Committing after the manager has saved its state would throw, so the call is dropped and
        // null tells the caller that nothing was navigated.
        if (mManager.isStateSaved) {
            Log.i(
                TAG,
                "Ignoring navigate() call: FragmentManager has already"
                        + " saved its state"
            )
            return null
        }
        var className = destination.className
        // A leading dot marks a name relative to the app package, e.g. ".ui.Home" becomes
        // packageName + ".ui.Home".
        if (className[0] == '.') {
            className = mContext.packageName + className
        }
        val ft: FragmentTransaction = mManager.beginTransaction()

        // -1 stands for an animation that NavOptions left unset. If any of the four is set, the
        // unset ones become 0 (no animation) because setCustomAnimations takes all four; e.g.
        // setting only enter gives (enter, 0, 0, 0).
        var enterAnim = navOptions?.enterAnim ?: -1;
        var exitAnim = navOptions?.exitAnim ?: -1;
        var popEnterAnim = navOptions?.popEnterAnim ?: -1;
        var popExitAnim = navOptions?.popExitAnim ?: -1;
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            enterAnim = if (enterAnim != -1) enterAnim else 0;
            exitAnim = if (exitAnim != -1) exitAnim else 0;
            popEnterAnim = if (popEnterAnim != -1) popEnterAnim else 0;
            popExitAnim = if (popExitAnim != -1) popExitAnim else 0;
            ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        }

        // Hiding the outgoing fragment rather than removing it keeps its view and state for when
        // it is shown again.
        val primaryNavigationFragment = mManager.primaryNavigationFragment;
        if (primaryNavigationFragment != null) {
            ft.hide(primaryNavigationFragment);
        }
        // Using the destination id as the tag allows at most one fragment per destination; an
        // existing one is only shown, so the args of this call are not applied to it.
        val tag = destination.id.toString()
        var frag: Fragment? = mManager.findFragmentByTag(tag)
        if (frag != null) {
            ft.show(frag);
        } else {
            frag = instantiateFragment(mContext, mManager, className, args);
            frag.arguments = args;
            ft.add(mContainerId, frag, tag);
        }

        // Marking the shown fragment as primary lets the next navigate() call find and hide it.
        ft.setPrimaryNavigationFragment(frag);

        // 添加到回退栈
        val destId: Int = destination.id;
        var initialNavigation: Boolean = false;
        // mBackStack is private in FragmentNavigator, and reading it by reflection makes this
        // class update the same deque of destination ids that the superclass keeps;
        // getDeclaredField throws if the field is absent.
        var mBackStackField = FragmentNavigator::class.java.getDeclaredField("mBackStack")
        mBackStackField.isAccessible = true
        var mBackStack = mBackStackField.get(this) as ArrayDeque<Int>
        var isEmpty = mBackStack.isEmpty();
        // Single top applies only when the requested destination already sits at the top of the
        // deque.
        val isSingleTopReplacement = (navOptions != null && !isEmpty && navOptions.shouldLaunchSingleTop()
                && mBackStack.peekLast() == destId);
        if (isEmpty) {
            // 创建初始的回退栈
            initialNavigation = true;
        } else if (isSingleTopReplacement) {
            // Single Top means we only want one instance on the back stack
            if (mBackStack.size > 1) {
                // If the Fragment to be replaced is on the FragmentManager's
                // back stack, a simple replace() isn't enough so we
                // remove it from the back stack and put our replacement
                // on the back stack in its place
                val size = mBackStack.size
                // Example: with deque [A, B] and single top to B, entry "2 - B" is popped
                // inclusively and a new "2 - B" is added, so the deque keeps its size and null is
                // returned.
                mManager.popBackStack(
                    generateBackStackName(size, mBackStack.peekLast()),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
                ft.addToBackStack(generateBackStackName(mBackStack.size, destId));
            }
        } else {
            // Example: with deque [A, B], going to C names the entry "3 - C", which matches the
            // size the deque will have once C is added below.
            ft.addToBackStack(generateBackStackName(mBackStack.size + 1, destId));
            initialNavigation = true;
        }
        if (navigatorExtras is Extras) {
            for ((key, value) in navigatorExtras.sharedElements) {
                ft.addSharedElement(key, value);
            }
        }
        ft.setReorderingAllowed(true);
        ft.commit()
        // The commit succeeded, update our view of the world
        if (initialNavigation) {
            mBackStack.add(destId);
            return destination;
        } else {
            return null;
        }
    }


    /**
     * addToBackStack and popBackStack must use matching names, so both get them from this one
     * format.
     */
    private fun generateBackStackName(backIndex: Int, destid: Int): String {
        return backIndex.toString() + " - " + destid
    }

}
