/*
 * Works out the current day, counted in days since the epoch, in a way that a changed device clock
 * does not shift. currentDay prefers a debug flag and then a server time from StatePool. Otherwise
 * it returns cachedDay, which refreshBootDay rebuilds whenever the wall-clock day changes. That
 * rebuild adds the time elapsed since boot to the saved boot day, and checkRebooted saves new boot
 * info whenever it detects a new boot.
 */
package boottime

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.ixtafen.pool.StatePool
import prefs.LocalPrefs
import java.util.TimeZone

object BootTimeTracker {
  private var cachedDay = 0
  private var lastCheckDay = 0

  private fun saveBootInfo() {
    // Wall-clock time at boot. bootOffset stores its distance from that local midnight; e.g. with
    // a zero offset, a boot at 03:00 on day 19000 stores day 19000 and 10800000 ms.
    val delta = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    val day = toLocalDay(delta)
    LocalPrefs.put("bootDate", day)
    LocalPrefs.put("bootOffset", delta - (day * 86400000L - TimeZone.getDefault().rawOffset))
  }

  private fun checkRebooted(app: Context): Boolean {
    var shutdown: Boolean
    if (Build.VERSION.SDK_INT >= 24) {
      try {
        val value =
          Settings.Global.getInt(app.contentResolver, Settings.Global.BOOT_COUNT)
        val lastCount = LocalPrefs.getInt("bootCount", 0)
        if (lastCount != value) {
          LocalPrefs.put("bootCount", value)
          shutdown = true
        } else {
          shutdown = false
        }
      } catch (e: Settings.SettingNotFoundException) {
        shutdown = LocalPrefs.getBoolean("shutdown", false)
      }
    } else {
      shutdown = LocalPrefs.getBoolean("shutdown", false)
    }
    if (shutdown) {
      LocalPrefs.put("shutdown", false)
      saveBootInfo()
    }
    return shutdown
  }

  @JvmStatic
  fun toLocalDay(time: Long): Int {
    // Uses the raw zone offset, so daylight saving time is not applied.
    return ((time + TimeZone.getDefault().rawOffset).div(86400000L)).toInt()
  }

  @JvmStatic
  fun toUtcDay(time: Long): Int {
    return ((time).div(86400000L)).toInt()
  }

  private fun refreshBootDay(app: Context) {
    val lastDate = LocalPrefs.getInt("bootDate", 0)
    val bootDate = toLocalDay(System.currentTimeMillis() - SystemClock.elapsedRealtime())
    val todayLocal = toLocalDay(System.currentTimeMillis())
    // A different boot day means either a reboot or a changed wall clock, and without a reboot the
    // stored boot day is kept. E.g. 22h after that 03:00 boot, (79200000 + 10800000) / 86400000 =
    // 1, which gives day 19001.
    if (bootDate != lastDate) {
      // derive today from the saved boot date and the time elapsed since boot
      var lastDay = lastDate
      if (checkRebooted(app)) {
        lastDay = LocalPrefs.getInt("bootDate", 0)
      }
      val offset = LocalPrefs.getLong("bootOffset", 0L)
      cachedDay = lastDay + toUtcDay(SystemClock.elapsedRealtime() + offset)
    } else {
      cachedDay = todayLocal
    }
    lastCheckDay = todayLocal
  }

  fun currentDay(context: Context): Int {
    if (LocalPrefs.getBooleanFrom("policy_localTime", false, "debugger_info")) {
      return toLocalDay(System.currentTimeMillis())
    }
    val n = StatePool.getLong("serverTime", 0L)
    if (n != 0L) {
      return toLocalDay(n)
    }
    val today = toLocalDay(System.currentTimeMillis())
    // lastCheckDay and cachedDay both start at 0, so the first call always refreshes.
    if (today != lastCheckDay || lastCheckDay == 0 || cachedDay == 0) {
      refreshBootDay(context)
    }
    return cachedDay
  }
}
