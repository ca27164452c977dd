/*
 * Loads the contact list from the data source and returns it as ContactViewModel entries in a
 * ResponseValue. Errors reach the caller unchanged.
 */
package com.zoho.reports.phone.usecases;

import android.content.Context;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;

import java.util.ArrayList;
import java.util.List;

public class GetContactUC extends UseCase<GetContactUC.RequestValues, GetContactUC.ResponseValue> {

    Context context;
    private List<ContactViewModel> finalContactList = new ArrayList<>(), uniqueContactlist, contactList;
    private DataSource dataSource;

    public GetContactUC(DataSource dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.getContacts(new DataSource.FetchContacts() {
            @Override
            public void onSuccess(List<ContactViewModel> userList) {
                // The list is passed on by reference, without filtering or copying, so changes the
                // caller makes also change the list the data source produced.
                ResponseValue responseValue = new ResponseValue(userList);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
            }
        });
    }

    public static class ResponseValue implements UseCase.ResponseValue{
        List<ContactViewModel> contacts;

        public ResponseValue(List<ContactViewModel> contacts) {
            this.contacts = contacts;
        }

        /**
         * Returns the same list instance that was given to the constructor.
         */
        public List<ContactViewModel> postContacts(){
            return contacts;
        }
    }

    public static class RequestValues implements UseCase.RequestValues{
    }

}
