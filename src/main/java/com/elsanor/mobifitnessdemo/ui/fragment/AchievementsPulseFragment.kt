/*
 * Shows target heart rates derived from the age typed into a single field. Each edit recomputes a
 * cardio pulse and a fat-burning pulse from an age-based maximum and writes them as whole numbers.
 * The field is seeded from stored body info after its watcher is attached, so the values appear at
 * once, and the age is handed to the presenter on pause.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.AchievementPulsePresenter
import com.elsanor.mobifitnessdemo.mvp.view.AchievementPulseView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.utils.LogHelper
import java.util.Locale
import kotlin.math.roundToInt

class AchievementsPulseFragment : DesignMvpFragment<AchievementPulseView, AchievementPulsePresenter>(), AchievementPulseView {

    private lateinit var ageField: EditText
    private lateinit var cardioPulseView: TextView
    private lateinit var fatBurningPulseView: TextView

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String {
        return spellingHelper.getString(R.string.target_pulse)
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_achievement_pulse
    }

    override fun getComponentName(): String {
        return "local/achievements_pulse"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardioPulseView = view.findViewById(R.id.achievementsPulseCardioPulseView)
        fatBurningPulseView = view.findViewById(R.id.achievementsPulseFatBurningPulseView)
        ageField = view.findViewById(R.id.achievementsPulseAgeField)
        ageField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updatePulseViews()
                }
            }
        )
        // Setting the text here fires the watcher registered above, which fills both pulse views.
        ageField.setText(String.format(Locale.US, "%d", accountPrefs.bodyInfo.age))
    }

    override fun onPause() {
        super.onPause()
        presenter.setAge(getAge())
    }

    private fun getAge(): Int {
        return try {
            // Only whole numbers parse, so blank text or input such as "30.5" gives 0.
            ageField.text.toString().trim().toInt()
        } catch (ex: NumberFormatException) {
            0
        }
    }

    private fun updatePulseViews() {
        // The maximum pulse falls by 0.67 per year from 206.9, with cardio at 80% and fat burning
        // at 70% of it. For age 30: 206.9 - 20.1 = 186.8, so cardio 149.44 shows 149 and fat
        // burning 130.76 shows 131.
        val maxPulse = 206.9 - getAge() * 0.67
        var cardioPulse = maxPulse * 0.8
        var fatBurningPulse = maxPulse * 0.7
        // An age of 0, which also covers blank or unparsable input, shows both pulses as 0 instead
        // of the formula's values.
        if (getAge() == 0) {
            cardioPulse = 0.0
            fatBurningPulse = 0.0
        }
        LogHelper.i("-tag-", "pulse = $cardioPulse  $fatBurningPulse")
        // Values are rounded to the nearest integer and written with Locale.US digits.
        cardioPulseView.text = String.format(Locale.US, "%d", cardioPulse.roundToInt())
        fatBurningPulseView.text = String.format(Locale.US, "%d", fatBurningPulse.roundToInt())
    }

    companion object {
        fun newInstance(screen: String, bundle: Bundle? = null): AchievementsPulseFragment {
            val fragment = AchievementsPulseFragment()
            // Extra arguments are merged over the screen's base bundle, so matching keys take the
            // extra bundle's values.
            fragment.arguments = DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(bundle) } }
            return fragment
        }
    }
}
