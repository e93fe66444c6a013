package com.caltania.dh.misc.customernotice.models;

import com.google.gson.reflect.TypeToken;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

import java.util.List;

// Type Token For Adapter Resolving
public class ManagerNoticeListTypeToken extends TypeToken<List<CustomerNotice>> {
}
