package ru.lannotor.translater.preferences;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.lannotor.translater.R;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

	@Test
	public void typedNumbersInRangeAreTakenAndTheButtonsWrapAroundTheRange() {
		NumberPicker picker = new NumberPicker(RuntimeEnvironment.getApplication());
		EditText input = (EditText) picker.findViewById(R.id.timepicker_input);
		input.setText("150");
		assertEquals(150, picker.getCurrent());
		input.setText("201");
		assertEquals(150, picker.getCurrent());
		input.setText("many");
		assertEquals(150, picker.getCurrent());
		assertEquals("150", input.getText().toString());
		input.setText("200");
		picker.findViewById(R.id.increment).performClick();
		assertEquals(0, picker.getCurrent());
		picker.findViewById(R.id.decrement).performClick();
		assertEquals(200, picker.getCurrent());
	}
}
