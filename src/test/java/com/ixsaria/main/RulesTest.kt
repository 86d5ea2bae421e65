package com.ixsaria.main

import androidx.appcompat.app.AppCompatActivity
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.health.HealthFragment
import com.ixsaria.network.model.Pet
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules the health jobs rest on. */
class RulesTest : AppTest() {

    @Test
    fun walkDistanceAndCaloriesAddUpOnTheHealthScreenFromPostedLocations() {
        val host = launch<AppCompatActivity>().apply { setTheme(R.style.AppTheme) }
        val health = HealthFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, health).commitNow()
        health.currentPet = Pet(petId = "p1", petWeight = 10.0)
        health.walkingPetId = "p1"
        // "latitude-longitude" as the location listener posts it; each step is 0.01° of arc (1111.95 m)
        listOf("0.0-0.0", "0.006-0.008", "0.012-0.016").forEach {
            LiveDataBus.with<String>("change_location").postValue(it)
            waitFor { true }
        }
        val binding = health.mBinding!!
        // 2 x 1111.95 m = 2.22 km; 2 x 1588 steps of 0.7 m at 10 kg and 1.036 kcal/kg/km = 2 x 11.52 kcal
        assertEquals("2.22" to "23.04", binding.mileTv.text.toString() to binding.qiankaTv.text.toString())
    }
}
