/*
 * Shows the agreement layout and finishes with one result code for both buttons. The caller
 * therefore can't tell the answer from the result alone. Only the agree button records consent in
 * PersistenceData before finishing.
 */
package com.example.littleGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.littleGame.model.PersistenceData;
import com.calsanex.txmeg.R;

/**
 * The user agreement. Agree saves the user's consent; either answer returns result 1541 to
 * MainGameActivity (request 8225), which goes on from there.
 */
public class PermissionActivity extends Activity {
    public static final int RESULT_AGREEMENT = 1541;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved before answer() finishes the screen, so it is already recorded
                // when the caller gets the result.
                PersistenceData.getInstance().saveUserAgreementStaus();
                answer();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
    }

    /**
     * Both buttons end here, so a caller needing the answer must read the saved consent.
     */
    private void answer() {
        setResult(RESULT_AGREEMENT);
        finish();
    }
}
