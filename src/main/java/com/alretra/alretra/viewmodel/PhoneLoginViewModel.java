/*
 * Holds a phone number as observable data for whoever observes this view model.
 */
package com.alretra.alretra.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PhoneLoginViewModel extends ViewModel {

    public MutableLiveData<String> phoneLiveData = new MutableLiveData<>();

}
