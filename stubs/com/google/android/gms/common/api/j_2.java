// Stand-in for Play services' API entry base: the context and the API it serves.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.credentials.playservices.HiddenActivity;

import apidef.ApiDescriptor;

public class j_2 {
    public final Context context;
    public final ApiDescriptor api;

    public j_2(Context context, HiddenActivity activity, ApiDescriptor api, b_2 options, i_2 settings) {
        this.context = context;
        this.api = api;
    }
}
