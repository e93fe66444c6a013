/*
 * Names the List<String> type of chtParagraphs so Gson can look up its adapter.
 */
package com.caltania.dh.common.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TermsAndConditionschtParagraphsTypeToken extends TypeToken<List<String>>
{

    public TermsAndConditionschtParagraphsTypeToken()
    {
    }
}
