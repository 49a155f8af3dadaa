/*
 * Base activity that offers a registration dialog right after creation to sessions whose source
 * type is "LS". Subclasses opt out by overriding shouldShowAuthDialog, and any caller may still
 * show the dialog through showAuthDialog. The close icon dismisses the dialog. The main button
 * opens a registration page in WebActivity, passing its address under the loadUrl key.
 */
package com.lanrerix.teacher.assistant.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lanrerix.common.dialog.BottomDialog;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.ui.web.WebActivity;

public class BaseAuthV1Activity extends BaseActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog appears only when the subclass allows it and the session source type is
        // exactly "LS"; case matters.
        if(shouldShowAuthDialog()) {
            // equals is called on the returned source type, so getSourceType must not return null
            // here.
            if (UserSession.getSourceType().equals("LS"))
                showAuthDialog();
        }
    }

    /**
     * Subclasses override this to return false and skip the dialog on creation.
     */
    protected Boolean shouldShowAuthDialog() {
        return true;
    }

    /**
     * Each call builds and shows a new dialog, so calling it twice stacks two dialogs.
     */
    public void showAuthDialog() {
        BottomDialog.create(mContext, R.layout.dialog_auth)
                .configure(dialog -> {
                    dialog.findViewById(R.id.iv_close).setOnClickListener(v->{
                        dialog.dismiss();
                    });
                    // The register button opens the page in WebActivity but does not dismiss the
                    // dialog.
                    dialog.findViewById(R.id.btn_immediate).setOnClickListener(v->{
                        Bundle bundle = new Bundle();
                        bundle.putString("loadUrl", "http://www.music-portal.example/teacherRegister/teacherRegister.html?state=app");
                        goToPage(WebActivity.class, bundle, false);
                    });
                    // The bind callback must return a value; null is returned here.
                    return null;
                })
                .show();
    }
}
