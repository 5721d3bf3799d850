package ru.lannotor.translater.ui;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public abstract class OnClickArrowToggleListener implements View.OnClickListener
{


    /**
     * Maps the direction to its arrow: true (descending) to a down arrow, false to an up arrow.
     */
    private static Map<Boolean, String> mArrowMap = new HashMap<Boolean, String>();
    static
    {
        //initialize symbols that will be used to make user undederstand the direction of sorting
        mArrowMap.put(true, "\u2193");
        mArrowMap.put(false, "\u2191");
    }

    /**
     * Flipped before the first onToggleClick, so the first click reports the opposite of the start
     * value.
     */
    private boolean mIsDesc = false;

    public OnClickArrowToggleListener()
    {}

    public OnClickArrowToggleListener(boolean currentIsDesc)
    {
        //allows you to set sorting direction
        mIsDesc = currentIsDesc;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on views that are not TextViews are ignored and do not change the direction.
        if (v instanceof TextView)
        {
            reverseViewsArrow((TextView)v);
            onToggleClick(v);
        }
    }

    /** fired after the arrow was set to the textView after click
     *
     * @param v
     */
    public abstract void onToggleClick(View v);

    public boolean isDesc()
    {
        return mIsDesc;
    }



    /** puts the arrow with the direction on the textView
     *
     * @param textView
     */
    private void reverseViewsArrow(TextView textView)
    {
        mIsDesc = !mIsDesc; //reverse descendance
        String newArrow = mArrowMap.get(mIsDesc); //get an arrow of the new direction

        if( textView != null)
        {
            String currentText = textView.getText().toString();
            if(currentText.length() == 0)
            {
                //no text there. just a clean line
                textView.setText(newArrow);
            }
            else
            {
                //get a string of the arrow previous state that textView was at ( direction is toggled already and the previous one is displayed )
                String previousArrow = mArrowMap.get(!mIsDesc);
                // The old arrow is replaced only when it is the last character; otherwise a space
                // and the new arrow are appended.
                if( currentText.lastIndexOf(previousArrow) == currentText.length() - 1)
                {
                    //clean the old arrow and set it up
                    textView.setText( currentText.subSequence(0, currentText.length() - 1) + newArrow);
                }
                else
                {
                    //a new arrow appears
                    textView.setText(currentText + " " + newArrow );
                }
            }
        }
    }

}
