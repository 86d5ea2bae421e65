/*
 * Checks under Robolectric that the generated layout binding classes inflate their layouts. The
 * first test inflates one layout through DataBindingUtil and checks three things: the generated
 * implementation class, the link from the root view back to its binding, and two bound views. The
 * second test scans the compiled binding classes on disk and keeps only those that have a matching
 * layout XML. It then calls each class's static inflate by reflection and gathers every failure
 * into a single assertion message.
 */
package com.ixsaria.main

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.ixsaria.main.databinding.ActivityAboutUsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Both tests inflate through this one activity's layoutInflater, which carries the app theme.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setTheme(R.style.AppTheme) }

    @Test
    fun aboutUsBindingInflatesThroughTheMapperWithTheGivenIds() {
        val binding: ActivityAboutUsBinding = DataBindingUtil.inflate(activity.layoutInflater, R.layout.activity_about_us, null, false)
        assertEquals("ActivityAboutUsBindingImpl", binding.javaClass.simpleName)
        assertSame(binding, DataBindingUtil.getBinding<ViewDataBinding>(binding.root))
        assertSame(binding.versionTv, binding.root.findViewById(R.id.version_tv))
        assertSame(binding.titleRl, binding.root.findViewById(R.id.title_rl))
    }

    @Test
    fun everyBindingInflatesItsLayoutWithEveryViewItBinds() {
        // The path is relative to the working directory, so the test has to run where
        // target/classes holds the compiled binding classes.
        val dir = File("target/classes/com/ixsaria/main/databinding")
        // Bindings of the layouts that nothing uses (and so are not written) are left out.
        val classes = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
            .filter { File("src/main/res/layout/" + it.removeSuffix("Binding").replace(Regex("(?<=.)([A-Z0-9])"), "_$1").lowercase() + ".xml").exists() }
            .map { Class.forName("com.ixsaria.main.databinding.$it") }
        val failures = classes.mapNotNull { c ->
            runCatching {
                // inflate(LayoutInflater) is static, so it is invoked with a null receiver. An
                // exception thrown inside it arrives wrapped, which is why the failure text below
                // prefers the cause.
                val binding = c.getMethod("inflate", LayoutInflater::class.java).invoke(null, activity.layoutInflater) as ViewBinding
                // Only final fields of a View type are checked, which picks out the bound views
                // and skips the other fields.
                c.fields.filter { Modifier.isFinal(it.modifiers) && View::class.java.isAssignableFrom(it.type) }
                    .forEach { assertNotNull("${c.simpleName}.${it.name}", it.get(binding)) }
            }.exceptionOrNull()?.let { "${c.simpleName}: ${it.cause ?: it}" }
        }
        // Failures are collected instead of stopping at the first one, so one run lists every
        // broken binding, one per line.
        assertEquals(failures.joinToString("\n"), 0, failures.size)
        // Stops a scan that finds almost nothing, for example from a wrong working directory, from
        // passing with zero failures.
        assertTrue(classes.size > 100)
    }
}
