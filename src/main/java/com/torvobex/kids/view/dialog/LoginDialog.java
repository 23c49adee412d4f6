/*
 * Blocks an action behind a simple addition question. onCreate picks two numbers from 0 to 50 and
 * shows their sum as a question, and the set button checks the typed answer. A correct answer
 * hides the keyboard, reports true to the ConfirmListener and dismisses the dialog; a wrong one
 * shows a toast and keeps the dialog open.
 */
package com.torvobex.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.kids.android.R;

import java.util.Random;

public class LoginDialog extends Dialog implements
        android.view.View.OnClickListener{

    TextView titleText;
    EditText answerInput;
    Button cancelButton, setAlertButton;
    Context context;
    int firstNumber, secondNumber;
    ConfirmListener listener;
    /**
     * Becomes true only on a correct answer, which is also the only time the listener is called.
     */
    boolean answered = false;

    public interface ConfirmListener{
        public void onConfirm(boolean value);
    }

    public LoginDialog(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Empty input does nothing. Non-numeric input makes parseInt throw, and the catch ignores it
     * with no toast. For 12 + 30, only "42" is accepted.
     */
    private void checkAnswer(){
        try {
            String answer = answerInput.getText().toString();
            if (!answer.isEmpty()) {
                if ((firstNumber + secondNumber) == Integer.parseInt(answer)) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);

                    answered = true;
                    // setConfirmListener must have been called first. With no listener, this call
                    // throws, the catch swallows it, and the dialog stays open.
                    listener.onConfirm(answered);
                    dismiss();
                } else {
                    String message = "Wrong answer";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){}
    }

    public int randomInt(int min, int max) {

        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    public void setConfirmListener(ConfirmListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.set_alert_btn:
                checkAnswer();
                break;

            // Cancel and any unknown view dismiss without calling the listener.
            default:dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_alert);

        answerInput = (EditText) findViewById(R.id.alert_term);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        setAlertButton = (Button) findViewById(R.id.set_alert_btn);
        titleText = (TextView) findViewById(R.id.alert_title);

        cancelButton.setOnClickListener(this);
        setAlertButton.setOnClickListener(this);

        //Random equation
        firstNumber = randomInt(0,50);
        secondNumber = randomInt(0,50);
        String titleText = "What is " + firstNumber + " + " + secondNumber;
        this.titleText.setText(titleText);

        answerInput.requestFocus();

    }
}
