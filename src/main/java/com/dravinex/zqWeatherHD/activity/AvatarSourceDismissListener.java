/*
 * Turns the choice made in the avatar source dialog into a request to another app once that dialog
 * closes. Index 0 opens an image picker over external media with request code 0. Index 1 opens the
 * camera with request code 1. Any other index starts nothing. The activity tells the two results
 * apart by those request codes.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;

import java.io.File;

final class AvatarSourceDismissListener implements DialogInterface.OnDismissListener {
   final UserProfileActivity activity;
   final ListPickerDialog sourceDialog;

   AvatarSourceDismissListener(UserProfileActivity activity, ListPickerDialog sourceDialog) {
      this.activity = activity;
      this.sourceDialog = sourceDialog;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      Intent intent;
      switch(this.sourceDialog.getSelectedIndex()) {
      case 0:
         intent = new Intent("android.intent.action.PICK", (Uri)null);
         intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         this.activity.startActivityForResult(intent, 0);
         break;
      case 1:
         intent = new Intent("android.media.action.IMAGE_CAPTURE");
         if(UserProfileActivity.isSdCardMounted()) {
            // An existing file is deleted first, so the file at this path can only come from the
            // new capture.
            File file = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
            if(file.exists()) {
               file.delete();
            }

            intent.putExtra("output", Uri.fromFile(file));
         }

         this.activity.startActivityForResult(intent, 1);
      }

   }
}
