/*
 * Holds one redemption-history entry (type, status, gift details, points, loan and card repayments
 * and a QR code) and converts it to and from JSON through Gson streams. Reading starts at
 * fromJson, which consumes the enclosing object. For each key it asks the _OptimizedJsonReader for
 * an integer field index, and fromJsonField switches on that index to fill one field. Writing
 * starts at toJson, which opens an object and lets toJsonBody emit every field under its index
 * through the _OptimizedJsonWriter. The index toJsonBody writes for a field and the case in
 * fromJsonField that reads it must be the same number, or the value will not survive a round trip.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Fields start at empty strings, DhConstants.ZERO or null. They keep those values for any key
 * missing from the JSON, because fromJsonField assigns only the fields whose key it meets.
 */
public class LoyaltySummaryRedemptionHistory {

    /**
     * Defaults to an empty string, but a JSON null replaces it with null, so callers of any String
     * getter here must handle both.
     */
    private String redemptionType = "";

    private String status = "";


    /**
     * Date fields default to null and stay null unless the JSON carries a non-null value for them.
     */
    private Date entitlementDate = null;
    private Date redemptionDate = null;


    private String giftCode = "";
    private String title = "";
    /**
     * Starts at DhConstants.ZERO rather than null, though a JSON null for this key still sets it
     * to null.
     */
    private BigDecimal quantity = DhConstants.ZERO;
    private Date redemptionExpiryDate = null;
    private String redemptionCentreCode = "";



    private BigDecimal unitPoints = DhConstants.ZERO;


    private Date loanRepaymentDate = null;
    private BigDecimal loanRepaymentAmount = DhConstants.ZERO;

    private Date cardRepaymentDate = null;
    private BigDecimal cardRepaymentAmount = DhConstants.ZERO;

    private String qrCode = "";


    // Getters & Setters ------------------------------------------------------
    public String getRedemptionType() {
        return this.redemptionType;
    }

    /**
     * Setters store the argument as given, null included, and nothing here checks it.
     */
    public void setRedemptionType(String redemptionType) {
        this.redemptionType = redemptionType;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getEntitlementDate() {
        return this.entitlementDate;
    }

    /**
     * Keeps the caller's Date object itself, so mutating that Date afterwards also changes this
     * entry; the getter likewise hands out the stored instance.
     */
    public void setEntitlementDate(Date entitlementDate) {
        this.entitlementDate = entitlementDate;
    }


    public Date getRedemptionDate() {
        return this.redemptionDate;
    }

    public void setRedemptionDate(Date redemptionDate) {
        this.redemptionDate = redemptionDate;
    }

    public String getGiftCode() {
        return this.giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getQuantity() {
        return this.quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Date getRedemptionExpiryDate() {
        return this.redemptionExpiryDate;
    }

    public void setRedemptionExpiryDate(Date redemptionExpiryDate) {
        this.redemptionExpiryDate = redemptionExpiryDate;
    }

    public String getRedemptionCentreCode() { return this.redemptionCentreCode; }
    public void setRedemptionCentreCode(String redemptionCentreCode) {
        this.redemptionCentreCode = redemptionCentreCode;
    }


    public BigDecimal getUnitPoints() {
        return this.unitPoints;
    }

    public void setUnitPoints(BigDecimal unitPoints) {
        this.unitPoints = unitPoints;
    }

    public Date getLoanRepaymentDate() {
        return this.loanRepaymentDate;
    }

    public void setLoanRepaymentDate(Date loanRepaymentDate) {
        this.loanRepaymentDate = loanRepaymentDate;
    }

    public BigDecimal getLoanRepaymentAmount() {
        return this.loanRepaymentAmount;
    }

    public void setLoanRepaymentAmount(BigDecimal loanRepaymentAmount) {
        this.loanRepaymentAmount = loanRepaymentAmount;
    }

    public Date getCardRepaymentDate() {
        return this.cardRepaymentDate;
    }

    public void setCardRepaymentDate(Date cardRepaymentDate) {
        this.cardRepaymentDate = cardRepaymentDate;
    }

    public BigDecimal getCardRepaymentAmount() {
        return this.cardRepaymentAmount;
    }

    public void setCardRepaymentAmount(BigDecimal cardRepaymentAmount) {
        this.cardRepaymentAmount = cardRepaymentAmount;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }


    // Proguard --------------------
    public void fromJson(Gson pGson, JsonReader pJsonReader, _OptimizedJsonReader pOptimizedJsonReader) throws IOException {
        // The reader must be positioned at a BEGIN_OBJECT token, otherwise Gson's beginObject
        // throws IllegalStateException.
        pJsonReader.beginObject(); // consume start of the POJO object '{'
        // Runs once per key. Each fromJsonField call must consume exactly one value, otherwise the
        // next nextFieldIndex would find a value where a key name is expected.
        while (pJsonReader.hasNext()) {
            // nextFieldIndex takes the key from the stream and turns it into the integer the
            // switch in fromJsonField tests, so the value is the next token when fromJsonField
            // starts.
            fromJsonField(pGson, pJsonReader, pOptimizedJsonReader.nextFieldIndex(pJsonReader));
        }
        // Reached only once hasNext reports no more keys, so the reader sits at the closing brace.
        pJsonReader.endObject(); // consume end of the POJO object '}'
    }

    /**
     * Reads the value for the key identified by pFieldIndex into its field. In every branch it
     * leaves the reader just past that value, whether the value was stored, turned into null or
     * skipped.
     */
    protected void fromJsonField(Gson pGson, JsonReader pJsonReader, int pFieldIndex) throws IOException {

        // Check if the value is NULL.
        boolean hasValue = pJsonReader.peek() != JsonToken.NULL;

        // hasValue comes from peek, which does not consume the token, so every branch below still
        // has to read or skip the value itself.
        switch (pFieldIndex) {


            // String fields accept any scalar. Strings and numbers go through nextString, and an
            // unquoted boolean becomes its text: {"status": true} stores "true" and {"status": 12}
            // stores "12". An object or array makes nextString throw IllegalStateException.
            case 0xBA: { // 'status'
                statusValue: {
                    if (hasValue) {
                        // If the JSON field is not a boolean -> conventional way
                        if (pJsonReader.peek() != JsonToken.BOOLEAN) {
                            this.status = pJsonReader.nextString();
                            // Leaves the labelled block so the boolean branch below never runs on
                            // a token that was already consumed.
                            break statusValue;
                        }

                        // If the JSON field is a boolean (non-quoted)
                        this.status = Boolean.toString(pJsonReader.nextBoolean());
                    } else {
                        // A JSON null overwrites the "" default with null. nextNull then consumes
                        // the null token so the loop can read the next key.
                        this.status = null;
                        pJsonReader.nextNull();
                    }
                }
                break;
            }

            // Dates go through whatever Date adapter pGson supplies, so the accepted date text is
            // decided by that Gson instance, not by this class.
            case 0x1F6: { // 'entitlementDate'
                if (hasValue) {
                    this.entitlementDate = (pGson.getAdapter(Date.class)).read(pJsonReader);
                } else {
                    this.entitlementDate = null;
                    pJsonReader.nextNull();
                }
                break;
            }

            case 0x19E: { // 'redemptionDate'
                if (hasValue) {
                    this.redemptionDate = (pGson.getAdapter(Date.class)).read(pJsonReader);
                } else {
                    this.redemptionDate = null;
                    pJsonReader.nextNull();
                }
                break;
            }



            case 0xE9: { // 'giftCode'
                giftCodeValue: {
                    if (hasValue) {
                        // If the JSON field is not a boolean -> conventional way
                        if (pJsonReader.peek() != JsonToken.BOOLEAN) {
                            this.giftCode = pJsonReader.nextString();
                            break giftCodeValue;
                        }

                        // If the JSON field is a boolean (non-quoted)
                        this.giftCode = Boolean.toString(pJsonReader.nextBoolean());
                    } else {
                        this.giftCode = null;
                        pJsonReader.nextNull();
                    }
                }
                break;
            }


            case 0x6E: { // 'title'
                titleValue: {
                    if (hasValue) {
                        // If the JSON field is not a boolean -> conventional way
                        if (pJsonReader.peek() != JsonToken.BOOLEAN) {
                            this.title = pJsonReader.nextString();
                            break titleValue;
                        }

                        // If the JSON field is a boolean (non-quoted)
                        this.title = Boolean.toString(pJsonReader.nextBoolean());
                    } else {
                        this.title = null;
                        pJsonReader.nextNull();
                    }
                }
                break;
            }


            // With Gson's built-in BigDecimal adapter the number is parsed from its text, so a
            // value such as 1.50 keeps scale 2 instead of passing through a double.
            case 0x1FC: { // 'quantity'
                if (hasValue) {
                    this.quantity = (pGson.getAdapter(BigDecimal.class)).read(pJsonReader);
                } else {
                    // A JSON null leaves quantity null rather than DhConstants.ZERO, so
                    // getQuantity can return null after a read.
                    this.quantity = null;
                    pJsonReader.nextNull();
                }
                break;
            }


            case 0x10: { // 'redemptionExpiryDate'
                if (hasValue) {
                    this.redemptionExpiryDate = (pGson.getAdapter(Date.class)).read(pJsonReader);
                } else {
                    this.redemptionExpiryDate = null;
                    pJsonReader.nextNull();
                }
                break;
            }

            case 0xD8: { // 'redemptionCentreCode'
                redemptionCentreCodeValue: {
                    if (hasValue) {
                        // If the JSON field is not a boolean -> conventional way
                        if (pJsonReader.peek() != JsonToken.BOOLEAN) {
                            this.redemptionCentreCode = pJsonReader.nextString();
                            break redemptionCentreCodeValue;
                        }

                        // If the JSON field is a boolean (non-quoted)
                        this.redemptionCentreCode = Boolean.toString(pJsonReader.nextBoolean());
                    } else {
                        this.redemptionCentreCode = null;
                        pJsonReader.nextNull();
                    }
                }
                break;
            }



            // Same BigDecimal handling as quantity; a null here likewise replaces the
            // DhConstants.ZERO default.
            case 0x17E: { // 'unitPoints'
                if (hasValue) {
                    this.unitPoints = (pGson.getAdapter(BigDecimal.class)).read(pJsonReader);
                } else {
                    this.unitPoints = null;
                    pJsonReader.nextNull();
                }
                break;
            }



            case 0xB9: { // 'loanRepaymentDate'
                if (hasValue) {
                    this.loanRepaymentDate = (pGson.getAdapter(Date.class)).read(pJsonReader);
                } else {
                    this.loanRepaymentDate = null;
                    pJsonReader.nextNull();
                }
                break;
            }

            case 0x66: { // 'loanRepaymentAmount'
                if (hasValue) {
                    this.loanRepaymentAmount = (pGson.getAdapter(BigDecimal.class)).read(pJsonReader);
                } else {
                    this.loanRepaymentAmount = null;
                    pJsonReader.nextNull();
                }
                break;
            }

            case 0x11E: { // 'cardRepaymentDate'
                if (hasValue) {
                    this.cardRepaymentDate = (pGson.getAdapter(Date.class)).read(pJsonReader);
                } else {
                    this.cardRepaymentDate = null;
                    pJsonReader.nextNull();
                }
                break;
            }

            case 0x169: { // 'cardRepaymentAmount'
                if (hasValue) {
                    this.cardRepaymentAmount = (pGson.getAdapter(BigDecimal.class)).read(pJsonReader);
                } else {
                    this.cardRepaymentAmount = null;
                    pJsonReader.nextNull();
                }
                break;
            }


            case 0x56: { // 'qrCode'
                qrCodeValue: {
                    if (hasValue) {
                        // If the JSON field is not a boolean -> conventional way
                        if (pJsonReader.peek() != JsonToken.BOOLEAN) {
                            this.qrCode = pJsonReader.nextString();
                            break qrCodeValue;
                        }

                        // If the JSON field is a boolean (non-quoted)
                        this.qrCode = Boolean.toString(pJsonReader.nextBoolean());
                    } else {
                        this.qrCode = null;
                        pJsonReader.nextNull();
                    }
                }
                break;
            }


            case 0x1C1: { // 'redemptionType'
                redemptionTypeValue: {
                    if (hasValue) {
                        // If the JSON field is not a boolean -> conventional way
                        if (pJsonReader.peek() != JsonToken.BOOLEAN) {
                            this.redemptionType = pJsonReader.nextString();
                            break redemptionTypeValue;
                        }

                        // If the JSON field is a boolean (non-quoted)
                        this.redemptionType = Boolean.toString(pJsonReader.nextBoolean());
                    } else {
                        this.redemptionType = null;
                        pJsonReader.nextNull();
                    }
                }
                break;
            }



            default: { // Remain fields which are not mapped with other LoyaltySummaryRedemptionHistory entity object's fields
                // skipValue discards the whole value, nested objects and arrays included, so keys
                // this class does not map never throw the reader out of step.
                pJsonReader.skipValue();
                break;
            }
        }
    }


    /**
     * The enclosing braces are written only here; toJsonBody writes just the name/value pairs
     * between them.
     */
    public void toJson(Gson pGson, JsonWriter pJsonWriter, _OptimizedJsonWriter pFieldIndexWriter) throws IOException {
        pJsonWriter.beginObject();
        toJsonBody(pGson, pJsonWriter, pFieldIndexWriter);
        pJsonWriter.endObject();
    }


    /**
     * Writes the fields in declaration order, each under the same integer index that fromJsonField
     * reads it by. The reader does not depend on this order, because it dispatches on the index.
     */
    protected void toJsonBody(Gson pGson, JsonWriter pJsonWriter,
                              _OptimizedJsonWriter pFieldIndexWriter) throws IOException {



        // A String field can never be the same reference as this object, so this test passes for
        // every value, null included, and the pair is written on each call; every test in this
        // method works the same way.
        if ((Object) this != this.redemptionType) {
            pFieldIndexWriter.name(pJsonWriter, 0x1C1); // 'redemptionType'
            pJsonWriter.value(this.redemptionType);
        }


        if ((Object) this != this.status) {
            pFieldIndexWriter.name(pJsonWriter, 0xBA); // 'private String status'
            pJsonWriter.value(this.status);
        }

        if ((Object) this != this.entitlementDate) {
            pFieldIndexWriter.name(pJsonWriter, 0x1F6); // 'entitlementDate'
            // The key index must be written before the adapter runs, because a TypeAdapter writes
            // only the value. _GsonUtil chooses the adapter from pGson, Date.class and the current
            // value.
            _GsonUtil.getTypeAdapter(pGson, Date.class, this.entitlementDate).write(pJsonWriter, this.entitlementDate);
        }

        if ((Object) this != this.redemptionDate) {
            pFieldIndexWriter.name(pJsonWriter, 0x19E); // 'redemptionDate'
            _GsonUtil.getTypeAdapter(pGson, Date.class, this.redemptionDate).write(pJsonWriter, this.redemptionDate);
        }


        if ((Object) this != this.giftCode) {
            pFieldIndexWriter.name(pJsonWriter, 0xE9); // 'giftCode'
            pJsonWriter.value(this.giftCode);
        }

        if ((Object) this != this.title) {
            pFieldIndexWriter.name(pJsonWriter, 0x6E); // 'title'
            pJsonWriter.value(this.title);
        }


        if ((Object) this != this.quantity) {
            pFieldIndexWriter.name(pJsonWriter, 0x1FC); // 'quantity'
            // BigDecimal fields follow the same pattern as dates, so a field left null by
            // fromJsonField reaches the adapter as null.
            _GsonUtil.getTypeAdapter(pGson, BigDecimal.class, this.quantity).write(pJsonWriter, this.quantity);
        }


        if ((Object) this != this.redemptionExpiryDate) {
            pFieldIndexWriter.name(pJsonWriter, 0x10); // 'redemptionExpiryDate'
            _GsonUtil.getTypeAdapter(pGson, Date.class, this.redemptionExpiryDate).write(pJsonWriter, this.redemptionExpiryDate);
        }



        if ((Object) this != this.redemptionCentreCode) {
            pFieldIndexWriter.name(pJsonWriter, 0xD8); // 'redemptionCentreCode'
            pJsonWriter.value(this.redemptionCentreCode);
        }





        if ((Object) this != this.unitPoints) {
            pFieldIndexWriter.name(pJsonWriter, 0x17E); // 'unitPoints'
            _GsonUtil.getTypeAdapter(pGson, BigDecimal.class, this.unitPoints).write(pJsonWriter, this.unitPoints);
        }


        if ((Object) this != this.loanRepaymentDate) {
            pFieldIndexWriter.name(pJsonWriter, 0xB9); // 'loanRepaymentDate'
            _GsonUtil.getTypeAdapter(pGson, Date.class, this.loanRepaymentDate).write(pJsonWriter, this.loanRepaymentDate);
        }

        if ((Object) this != this.loanRepaymentAmount) {
            pFieldIndexWriter.name(pJsonWriter, 0x66); // 'loanRepaymentAmount'
            _GsonUtil.getTypeAdapter(pGson, BigDecimal.class, this.loanRepaymentAmount).write(pJsonWriter, this.loanRepaymentAmount);
        }

        if ((Object) this != this.cardRepaymentDate) {
            pFieldIndexWriter.name(pJsonWriter, 0x11E); // 'cardRepaymentDate'
            _GsonUtil.getTypeAdapter(pGson, Date.class, this.cardRepaymentDate).write(pJsonWriter, this.cardRepaymentDate);
        }

        if ((Object) this != this.cardRepaymentAmount) {
            pFieldIndexWriter.name(pJsonWriter, 0x169); // 'cardRepaymentAmount'
            _GsonUtil.getTypeAdapter(pGson, BigDecimal.class, this.cardRepaymentAmount).write(pJsonWriter, this.cardRepaymentAmount);
        }


        if ((Object) this != this.qrCode) {
            pFieldIndexWriter.name(pJsonWriter, 0x56); // 'qrCode'
            // qrCode is the last pair written; toJson closes the object as soon as this method
            // returns.
            pJsonWriter.value(this.qrCode);
        }
    }

}
