/*
 * Runs a body-mass-index calculator screen with three text fields for desired weight, current
 * weight and height. Every edit to any field recomputes the BMI, which is shown both as text and
 * on the BmiView. The fields are filled from stored body info once the screen is ready, and the
 * two weight fields accept only edits that the nested filter allows. All input is read back
 * through one lenient parser that turns blank or unparsable text into zero.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.AchievementCalculatorPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AchievementCalculatorView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAchievementsHelp
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeightChart
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.views.BmiView
import java.util.Locale

class AchievementsCalculatorFragment: DesignMvpFragment<AchievementCalculatorView, AchievementCalculatorPresenter>(),
    AchievementCalculatorView {

    private lateinit var desiredWeightField: EditText
    private lateinit var weightField: EditText
    private lateinit var heightField: EditText
    private lateinit var bmiValueView: TextView
    private lateinit var bmiView: BmiView
    private lateinit var bodyMass: TextView
    private lateinit var bmiBodyMass: TextView

    companion object {
        fun newInstance(screen: String, bundle: Bundle? = null): AchievementsCalculatorFragment {
            val fragment = AchievementsCalculatorFragment()
            // The screen's base argument bundle is built first and any extra bundle is merged over
            // it, so a key in the extra bundle overwrites the matching base key.
            fragment.arguments = DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(it) } }
            return fragment
        }
    }

    // Keeps the replaced text when the edit would give a weight outside 0..150,
    // more than one decimal digit or an unparsable number.
    class WeightValueFilter : InputFilter {

        companion object {
            private const val MIN_WEIGHT = 0
            private const val MAX_WEIGHT = 150
        }

        /**
         * Rebuilds the text the field would hold after the edit and checks it. Returning null
         * accepts the edit; returning the replaced slice of dest undoes it.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

            val inputString = "${dest.toString().subSequence(0, dstart)}${source.subSequence(start, end)}${dest.toString().subSequence(dend, dest.length)}"

            // An empty result is accepted so the field can be cleared, and it later reads as zero.
            if (inputString.isEmpty()) return null
            val replaceComma = inputString.replace(',', '.')
            try {
                val value = replaceComma.toFloat()
                if (value < MIN_WEIGHT || value > MAX_WEIGHT) return dest.toString().subSequence(dstart, dend)
                val dotIndex = replaceComma.indexOf('.')
                // More than one digit after the dot is rejected. For "72.53" the dot is at index
                // 2, which is less than 5 - 2 = 3, so the edit is undone, while "72.5" and "7."
                // pass.
                if (dotIndex >= 0 && dotIndex < replaceComma.length - 2) return dest.toString().subSequence(dstart, dend)
            } catch (ex: NumberFormatException) {
                return dest.toString().subSequence(dstart, dend)
            }
            return null
        }
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) = spellingHelper.getString(R.string.bmi_calculator)

    override fun getCanvasLayoutId(variant: String) = R.layout.component_achievements_calculator

    override fun getComponentName(): String = "local/achievements_imt_calculator"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        desiredWeightField = view.findViewById(R.id.achievementsCalculatorDesiredWeightField)
        weightField = view.findViewById(R.id.achievementsCalculatorWeightField)
        heightField = view.findViewById(R.id.achievementsCalculatorHeightField)
        bmiValueView = view.findViewById(R.id.achievementsCalculatorBmiValueView)
        bmiView = view.findViewById(R.id.achievementsCalculatorBmiView)
        bodyMass = view.findViewById(R.id.body_mass)
        bmiBodyMass = view.findViewById(R.id.bmi_body_mass)
        // The body-mass labels are hidden only when Config reports a Spanish locale.
        bodyMass.setVisibility(if (!Config.isSpanishLocale()) View.VISIBLE else View.GONE)
        bmiBodyMass.setVisibility(if (!Config.isSpanishLocale()) View.VISIBLE else View.GONE)
        // Each of the three watchers only recomputes the BMI, and they also fire on the setText
        // calls in onScreenReady.
        desiredWeightField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    updateBmi()
                }
            }
        )
        weightField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    updateBmi()
                }
            }
        )
        heightField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    updateBmi()
                }
            }
        )
        // Only the two weight fields get the range filter; height has no input filter and is only
        // parsed.
        desiredWeightField.filters = arrayOf<InputFilter>(WeightValueFilter())
        weightField.filters = arrayOf<InputFilter>(WeightValueFilter())
        // Leaving the weight field saves both weights immediately rather than waiting for onPause.
        weightField.setOnFocusChangeListener { v, hasFocus ->
            run {
                if (!hasFocus) {
                    presenter.setWeight(getWeight(), getDesiredWeight())
                }
            }
        }
        view.findViewById<View>(R.id.achievementsCalculatorChartButton)
            .setOnClickListener { showWeightChard() }
        view.findViewById<View>(R.id.achievementsCalculatorHelpButton2)
            .setOnClickListener { showBmiHelp() }

    }

    private fun showWeightChard() {
        // Does nothing when the fragment is no longer attached to an activity.
        startDesignWeightChart(activity ?: return)
    }

    private fun showBmiHelp() {
        startDesignAchievementsHelp(activity ?: return)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        val bodyInfo = accountPrefs.bodyInfo
        desiredWeightField.setText(Utils.formatWeight(bodyInfo.desiredWeight))
        val lastWeight: Weight? = bodyInfo.getLastWeight()
        // With no recorded weight, the field shows a formatted zero, so the BMI stays at zero.
        weightField.setText(Utils.formatWeight(if (lastWeight == null) 0.0f else lastWeight.weight))
        // Height is written with Locale.US so its digits stay plain and parse back in parseFloat.
        heightField.setText(String.format(Locale.US, "%d", bodyInfo.height))
    }

    override fun onPause() {
        super.onPause()
        // Pushing the values on pause saves edits that were never followed by a focus change.
        presenter.setWeight(getWeight(), getDesiredWeight())
        presenter.setHeight(getHeight())
    }

    private fun getDesiredWeight() = parseFloat(desiredWeightField)

    private fun getWeight() = parseFloat(weightField)

    /**
     * Height is parsed as a float and truncated, so "175.9" becomes 175.
     */
    private fun getHeight() = parseFloat(heightField).toInt()

    private fun parseFloat(text: EditText): Float {
        // Trims whitespace and treats a comma as the decimal point; blank or unparsable text gives
        // 0.
        val fieldText = text.text.toString().trim().replace(',', '.')
        return fieldText.toFloatOrNull() ?: 0.0F
    }

    private fun updateBmi() {
        // Height is entered in centimetres and converted to metres here.
        val height = getHeight() / 100f
        // BMI is weight divided by height squared: 81 kg at 180 cm gives 81 / 1.8 / 1.8 = 25.0. A
        // zero height yields 0 instead of dividing by zero.
        val bmi = if (height != 0.0f) 1 * getWeight() / height / height else 0.0f
        // Formatted with the default locale, so the decimal separator follows the device settings.
        bmiValueView.text = String.format(Locale.getDefault(), "%.2f", bmi)
        bmiView.value = bmi
    }
}
