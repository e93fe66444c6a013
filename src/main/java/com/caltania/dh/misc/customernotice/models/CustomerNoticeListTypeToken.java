package com.caltania.dh.misc.customernotice.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Type Token For Adapter Resolving
public class CustomerNoticeListTypeToken extends TypeToken<List<CustomerNotice>> {
}
