/*
 * Holds a member's loyalty account summary and converts it to and from JSON by hand: level,
 * points, stamps toward the next level, redemption and loan and card repayment limits, and point
 * and redemption histories. fromJson walks the object's fields and turns each name into an integer
 * key through the _OptimizedJsonReader, and fromJsonField stores the value in the matching field.
 * toJson writes the same fields under the same integer keys through the _OptimizedJsonWriter. Keys
 * not handled here go to fromJsonField$28 and toJsonBody$28, and the latter writes after this
 * class's fields. BigDecimal, Date, Lang and the two history lists are read and written by
 * adapters taken from the supplied Gson.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.Lang;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.primegems.adapters.LoyaltySummaryAdapter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Fields start with defaults: empty strings, FALSE flags, empty lists, and null numbers and dates.
 * A default stays in place when its key is absent from the JSON, but an explicit JSON null
 * replaces any of them with null, so every getter may return null after parsing.
 */
public class LoyaltySummary extends ResponseObject {
  /**
   * fromJson and toJsonBody never touch this field, and it is transient, so Java serialization
   * leaves it out too; it is public and this class never assigns it, so it stays null unless other
   * code sets it.
   */
  public transient List<LoyaltySummaryAdapter.ExpandableItem> pointHistoryItems;
  private String membershipLevel = "";

  /**
   * Numeric and date fields default to null, so a summary parsed without a totalPoints key returns
   * null from getTotalPoints, not zero.
   */
  private java.math.BigDecimal totalPoints = null;
  private java.util.Date pointExpiryDate = null;

  private String nextMembershipLevel = "";
  private java.math.BigDecimal currentStamps = null;
  private java.math.BigDecimal nextLevelStamps = null;

  private String mgmGroupCode = "";
  private String mgmMemberNo = "";

  /**
   * The three flags default to FALSE, but a JSON null sets them to null, so a getter result needs
   * a null check before it is unboxed to a boolean.
   */
  private Boolean redemptionAllowed = Boolean.FALSE;
  private Boolean loanRepaymentAllowed = Boolean.FALSE;
  private Boolean cardRepaymentAllowed = Boolean.FALSE;
  /**
   * The reject reasons are whole Lang values, read and written by the Lang adapter from the
   * supplied Gson.
   */
  private Lang loanRepaymentRejectReason = null;
  private Lang cardRepaymentRejectReason = null;
  /**
   * Each minimum, maximum and interval amount is stored exactly as parsed; this class does not
   * compare them with one another.
   */
  private java.math.BigDecimal minLoanRepaymentAmount = null;
  private java.math.BigDecimal maxLoanRepaymentAmount = null;
  private java.math.BigDecimal minCardRepaymentAmount = null;
  private java.math.BigDecimal maxCardRepaymentAmount = null;
  private java.math.BigDecimal loanRepaymentAmountInterval = null;
  private java.math.BigDecimal cardRepaymentAmountInterval = null;
  private java.util.Date loanRepaymentDate = null;

  /**
   * Both lists start empty, not null; fromJson replaces the whole list instead of appending to it,
   * and a JSON null leaves the field null.
   */
  private java.util.List<LoyaltySummaryPointHistory> pointHistory = new ArrayList<LoyaltySummaryPointHistory>();

  private java.util.List<LoyaltySummaryRedemptionHistory> redemptionHistory = new ArrayList<LoyaltySummaryRedemptionHistory>();

  ////////////////////////////////////////////////////////////
  // Accessor
  ////////////////////////////////////////////////////////////

  public String getMembershipLevel() {
    return membershipLevel;
  }
  public void setMembershipLevel(String membershipLevel) {
    this.membershipLevel = membershipLevel;
  }

  public java.math.BigDecimal getTotalPoints() {
    return totalPoints;
  }
  public void setTotalPoints(java.math.BigDecimal totalPoints) {
    this.totalPoints = totalPoints;
  }
  public java.util.Date getPointExpiryDate() {
    return pointExpiryDate;
  }
  public void setPointExpiryDate(java.util.Date pointExpiryDate) {
    this.pointExpiryDate = pointExpiryDate;
  }

  public String getNextMembershipLevel() {
    return nextMembershipLevel;
  }
  public void setNextMembershipLevel(String nextMembershipLevel) {
    this.nextMembershipLevel = nextMembershipLevel;
  }
  public java.math.BigDecimal getCurrentStamps() {
    return currentStamps;
  }
  public void setCurrentStamps(java.math.BigDecimal currentStamps) {
    this.currentStamps = currentStamps;
  }
  public java.math.BigDecimal getNextLevelStamps() {
    return nextLevelStamps;
  }
  public void setNextLevelStamps(java.math.BigDecimal nextLevelStamps) {
    this.nextLevelStamps = nextLevelStamps;
  }

  public String getMgmGroupCode() {
    return mgmGroupCode;
  }
  public void setMgmGroupCode(String mgmGroupCode) {
    this.mgmGroupCode = mgmGroupCode;
  }
  public String getMgmMemberNo() {
    return mgmMemberNo;
  }
  public void setMgmMemberNo(String mgmMemberNo) {
    this.mgmMemberNo = mgmMemberNo;
  }

  public Boolean getRedemptionAllowed() {
    return redemptionAllowed;
  }
  public void setRedemptionAllowed(Boolean redemptionAllowed) {
    this.redemptionAllowed = redemptionAllowed;
  }
  public Boolean getLoanRepaymentAllowed() {
    return loanRepaymentAllowed;
  }
  public void setLoanRepaymentAllowed(Boolean loanRepaymentAllowed) {
    this.loanRepaymentAllowed = loanRepaymentAllowed;
  }
  public Boolean getCardRepaymentAllowed() {
    return cardRepaymentAllowed;
  }
  public void setCardRepaymentAllowed(Boolean cardRepaymentAllowed) {
    this.cardRepaymentAllowed = cardRepaymentAllowed;
  }
  public java.math.BigDecimal getMinLoanRepaymentAmount() {
    return minLoanRepaymentAmount;
  }
  public void setMinLoanRepaymentAmount(java.math.BigDecimal minLoanRepaymentAmount) {
    this.minLoanRepaymentAmount = minLoanRepaymentAmount;
  }
  public java.math.BigDecimal getMaxLoanRepaymentAmount() {
    return maxLoanRepaymentAmount;
  }
  public void setMaxLoanRepaymentAmount(java.math.BigDecimal maxLoanRepaymentAmount) {
    this.maxLoanRepaymentAmount = maxLoanRepaymentAmount;
  }
  public java.math.BigDecimal getMinCardRepaymentAmount() {
    return minCardRepaymentAmount;
  }
  public void setMinCardRepaymentAmount(java.math.BigDecimal minCardRepaymentAmount) {
    this.minCardRepaymentAmount = minCardRepaymentAmount;
  }
  public java.math.BigDecimal getMaxCardRepaymentAmount() {
    return maxCardRepaymentAmount;
  }
  public void setMaxCardRepaymentAmount(java.math.BigDecimal maxCardRepaymentAmount) {
    this.maxCardRepaymentAmount = maxCardRepaymentAmount;
  }
  public java.math.BigDecimal getLoanRepaymentAmountInterval() {
    return loanRepaymentAmountInterval;
  }
  public void setLoanRepaymentAmountInterval(java.math.BigDecimal loanRepaymentAmountInterval) {
    this.loanRepaymentAmountInterval = loanRepaymentAmountInterval;
  }
  public java.math.BigDecimal getCardRepaymentAmountInterval() {
    return cardRepaymentAmountInterval;
  }
  public void setCardRepaymentAmountInterval(java.math.BigDecimal cardRepaymentAmountInterval) {
    this.cardRepaymentAmountInterval = cardRepaymentAmountInterval;
  }
  public java.util.Date getLoanRepaymentDate() {
    return loanRepaymentDate;
  }
  public void setLoanRepaymentDate(java.util.Date loanRepaymentDate) {
    this.loanRepaymentDate = loanRepaymentDate;
  }

  /**
   * Returns the field itself, not a copy, so changes the caller makes to the list change what
   * toJson writes later.
   */
  public java.util.List<LoyaltySummaryPointHistory> getPointHistory() {
    return pointHistory;
  }
  /**
   * Stores the caller's list reference as it is, with no copy.
   */
  public void setPointHistory(java.util.List<LoyaltySummaryPointHistory> pointHistory) {
    this.pointHistory = pointHistory;
  }
  public java.util.List<LoyaltySummaryRedemptionHistory> getRedemptionHistory() {
    return redemptionHistory;
  }
  public void setRedemptionHistory(java.util.List<LoyaltySummaryRedemptionHistory> redemptionHistory) {
    this.redemptionHistory = redemptionHistory;
  }

  public Lang getLoanRepaymentRejectReason() {
    return loanRepaymentRejectReason;
  }
  public void setLoanRepaymentRejectReason(Lang loanRepaymentRejectReason) {
    this.loanRepaymentRejectReason = loanRepaymentRejectReason;
  }
  public Lang getCardRepaymentRejectReason() {
    return cardRepaymentRejectReason;
  }
  public void setCardRepaymentRejectReason(Lang cardRepaymentRejectReason) {
    this.cardRepaymentRejectReason = cardRepaymentRejectReason;
  }

  /**
   * Reads one JSON object into this instance, with the reader placed at its opening brace. Each
   * name becomes an integer key through intReader.nextFieldIndex, and fromJsonField then consumes
   * exactly that key's value, which keeps the loop aligned with the stream. Fields may arrive in
   * any order, a repeated key overwrites the earlier value, and keys that never appear leave their
   * current values untouched.
   */
  public void fromJson(Gson gson, JsonReader in, _OptimizedJsonReader intReader) throws IOException {
    in.beginObject();
    while (in.hasNext()) {
      fromJsonField(gson, in, intReader.nextFieldIndex(in));
    }
    // endObject expects the closing brace, so a field handler that left a value unread would make
    // this call fail.
    in.endObject();
  }

  /**
   * Dispatches on the integer key from nextFieldIndex. These numbers must match the ones
   * toJsonBody passes to indexWriter.name for the same field, or a write-then-read round trip puts
   * values into the wrong fields. Every branch consumes one value: peek only looks at the next
   * token, so the null branches call nextNull to step past it.
   */
  protected void fromJsonField(Gson gson, JsonReader in, int fieldKey) throws IOException {
    switch (fieldKey) {
      case 76: {
        if (in.peek() != JsonToken.NULL) {
          // nextString also returns a number token's text, so a JSON 42 is stored as "42"; it does
          // not take a boolean token, which is why booleans get their own branch.
          if (in.peek() != JsonToken.BOOLEAN) {
            membershipLevel = in.nextString();
          }
          else {
            // a boolean token is stored as its string form
            membershipLevel = Boolean.toString(in.nextBoolean());
          }
        }
        else {
          // An explicit null overrides the empty-string default, so the getter then returns null,
          // not an empty string.
          membershipLevel = null;
          in.nextNull();
        }
        break;
      }

      // Numbers go through Gson's BigDecimal adapter, which keeps the exact decimal digits instead
      // of passing them through a double.
      case 522: {
        if (in.peek() != JsonToken.NULL) {
          totalPoints = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          totalPoints = null;
          in.nextNull();
        }
        break;
      }

      // How dates are parsed is left to the Date adapter of the supplied Gson, so the accepted
      // format follows that Gson's configuration.
      case 299: {
        if (in.peek() != JsonToken.NULL) {
          pointExpiryDate = (java.util.Date) gson.getAdapter(java.util.Date.class).read(in);
        }
        else {
          pointExpiryDate = null;
          in.nextNull();
        }
        break;
      }

      case 142: {
        if (in.peek() != JsonToken.NULL) {
          if (in.peek() != JsonToken.BOOLEAN) {
            nextMembershipLevel = in.nextString();
          }
          else {
            // a boolean token is stored as its string form
            nextMembershipLevel = Boolean.toString(in.nextBoolean());
          }
        }
        else {
          nextMembershipLevel = null;
          in.nextNull();
        }
        break;
      }

      case 307: {
        if (in.peek() != JsonToken.NULL) {
          currentStamps = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          currentStamps = null;
          in.nextNull();
        }
        break;
      }

      case 80: {
        if (in.peek() != JsonToken.NULL) {
          nextLevelStamps = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          nextLevelStamps = null;
          in.nextNull();
        }
        break;
      }

      case 109: {
        if (in.peek() != JsonToken.NULL) {
          if (in.peek() != JsonToken.BOOLEAN) {
            mgmGroupCode = in.nextString();
          }
          else {
            // a boolean token is stored as its string form
            mgmGroupCode = Boolean.toString(in.nextBoolean());
          }
        }
        else {
          mgmGroupCode = null;
          in.nextNull();
        }
        break;
      }

      case 15: {
        if (in.peek() != JsonToken.NULL) {
          if (in.peek() != JsonToken.BOOLEAN) {
            mgmMemberNo = in.nextString();
          }
          else {
            // a boolean token is stored as its string form
            mgmMemberNo = Boolean.toString(in.nextBoolean());
          }
        }
        else {
          mgmMemberNo = null;
          in.nextNull();
        }
        break;
      }

      // A null token sets the flag to null, replacing its FALSE default; true and false come
      // through Gson's Boolean adapter.
      case 275: {
        if (in.peek() != JsonToken.NULL) {
          redemptionAllowed = (Boolean) gson.getAdapter(Boolean.class).read(in);
        }
        else {
          redemptionAllowed = null;
          in.nextNull();
        }
        break;
      }

      case 369: {
        if (in.peek() != JsonToken.NULL) {
          loanRepaymentAllowed = (Boolean) gson.getAdapter(Boolean.class).read(in);
        }
        else {
          loanRepaymentAllowed = null;
          in.nextNull();
        }
        break;
      }

      case 516: {
        if (in.peek() != JsonToken.NULL) {
          cardRepaymentAllowed = (Boolean) gson.getAdapter(Boolean.class).read(in);
        }
        else {
          cardRepaymentAllowed = null;
          in.nextNull();
        }
        break;
      }

      // The Lang adapter reads the whole nested value in one call, however many tokens it spans.
      case 381: {
        if (in.peek() != JsonToken.NULL) {
          loanRepaymentRejectReason = (Lang) gson.getAdapter(Lang.class).read(in);
        }
        else {
          loanRepaymentRejectReason = null;
          in.nextNull();
        }
        break;
      }

      case 373: {
        if (in.peek() != JsonToken.NULL) {
          cardRepaymentRejectReason = (Lang) gson.getAdapter(Lang.class).read(in);
        }
        else {
          cardRepaymentRejectReason = null;
          in.nextNull();
        }
        break;
      }

      case 138: {
        if (in.peek() != JsonToken.NULL) {
          minLoanRepaymentAmount = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          minLoanRepaymentAmount = null;
          in.nextNull();
        }
        break;
      }

      case 152: {
        if (in.peek() != JsonToken.NULL) {
          maxLoanRepaymentAmount = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          maxLoanRepaymentAmount = null;
          in.nextNull();
        }
        break;
      }

      case 332: {
        if (in.peek() != JsonToken.NULL) {
          minCardRepaymentAmount = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          minCardRepaymentAmount = null;
          in.nextNull();
        }
        break;
      }

      case 311: {
        if (in.peek() != JsonToken.NULL) {
          maxCardRepaymentAmount = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          maxCardRepaymentAmount = null;
          in.nextNull();
        }
        break;
      }

      case 92: {
        if (in.peek() != JsonToken.NULL) {
          loanRepaymentAmountInterval = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          loanRepaymentAmountInterval = null;
          in.nextNull();
        }
        break;
      }

      case 261: {
        if (in.peek() != JsonToken.NULL) {
          cardRepaymentAmountInterval = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          cardRepaymentAmountInterval = null;
          in.nextNull();
        }
        break;
      }

      case 185: {
        if (in.peek() != JsonToken.NULL) {
          loanRepaymentDate = (java.util.Date) gson.getAdapter(java.util.Date.class).read(in);
        }
        else {
          loanRepaymentDate = null;
          in.nextNull();
        }
        break;
      }

      // A new type token for the list of LoyaltySummaryPointHistory is made on each read so Gson
      // can find an adapter that knows the element type; the list it returns replaces the field.
      case 6: {
        if (in.peek() != JsonToken.NULL) {
          LoyaltySummarypointHistoryTypeToken t = new LoyaltySummarypointHistoryTypeToken();
          pointHistory = (java.util.List<LoyaltySummaryPointHistory>) gson.getAdapter(t).read(in);
        }
        else {
          pointHistory = null;
          in.nextNull();
        }
        break;
      }

      case 450: {
        if (in.peek() != JsonToken.NULL) {
          LoyaltySummaryredemptionHistoryTypeToken t = new LoyaltySummaryredemptionHistoryTypeToken();
          redemptionHistory = (java.util.List<LoyaltySummaryRedemptionHistory>) gson.getAdapter(t).read(in);
        }
        else {
          redemptionHistory = null;
          in.nextNull();
        }
        break;
      }

      // Keys not matched above are passed to fromJsonField$28, and that call has to consume the
      // value, or the loop in fromJson falls out of step with the stream.
      default: {
        fromJsonField$28(gson, in, fieldKey);
        break;
      }

    }
  }

  /**
   * Only the braces are written here; every name and value comes from toJsonBody.
   */
  public void toJson(Gson gson, JsonWriter out, _OptimizedJsonWriter indexWriter) throws IOException {
    out.beginObject();
    toJsonBody(gson, out, indexWriter);
    out.endObject();
  }

  /**
   * Writes each field under the same integer key that fromJsonField matches: indexWriter writes
   * the name and the value follows at once, so the name call must come directly before its value.
   * Strings and Booleans go straight to JsonWriter.value, while the other types use the adapter
   * that _GsonUtil.getTypeAdapter returns for the declared class and the current value.
   */
  protected void toJsonBody(Gson gson, JsonWriter out, _OptimizedJsonWriter indexWriter) throws IOException {
    if ((Object) this != this.membershipLevel) {
      indexWriter.name(out, 76);
      // JsonWriter.value(String) accepts null, so a level cleared by a JSON null is written as
      // null.
      out.value(this.membershipLevel);
    }
    if ((Object) this != this.totalPoints) {
      indexWriter.name(out, 522);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.totalPoints);
      adapter.write(out, this.totalPoints);
    }
    if ((Object) this != this.pointExpiryDate) {
      indexWriter.name(out, 299);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.util.Date.class, this.pointExpiryDate);
      adapter.write(out, this.pointExpiryDate);
    }
    if ((Object) this != this.nextMembershipLevel) {
      indexWriter.name(out, 142);
      out.value(this.nextMembershipLevel);
    }
    if ((Object) this != this.currentStamps) {
      indexWriter.name(out, 307);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.currentStamps);
      adapter.write(out, this.currentStamps);
    }
    if ((Object) this != this.nextLevelStamps) {
      indexWriter.name(out, 80);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.nextLevelStamps);
      adapter.write(out, this.nextLevelStamps);
    }
    if ((Object) this != this.mgmGroupCode) {
      indexWriter.name(out, 109);
      out.value(this.mgmGroupCode);
    }
    if ((Object) this != this.mgmMemberNo) {
      indexWriter.name(out, 15);
      out.value(this.mgmMemberNo);
    }
    // JsonWriter.value(Boolean) accepts a null Boolean as well as TRUE and FALSE.
    if ((Object) this != this.redemptionAllowed) {
      indexWriter.name(out, 275);
      out.value(this.redemptionAllowed);
    }
    if ((Object) this != this.loanRepaymentAllowed) {
      indexWriter.name(out, 369);
      out.value(this.loanRepaymentAllowed);
    }
    if ((Object) this != this.cardRepaymentAllowed) {
      indexWriter.name(out, 516);
      out.value(this.cardRepaymentAllowed);
    }
    if ((Object) this != this.loanRepaymentRejectReason) {
      indexWriter.name(out, 381);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, Lang.class, this.loanRepaymentRejectReason);
      adapter.write(out, this.loanRepaymentRejectReason);
    }
    if ((Object) this != this.cardRepaymentRejectReason) {
      indexWriter.name(out, 373);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, Lang.class, this.cardRepaymentRejectReason);
      adapter.write(out, this.cardRepaymentRejectReason);
    }
    if ((Object) this != this.minLoanRepaymentAmount) {
      indexWriter.name(out, 138);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.minLoanRepaymentAmount);
      adapter.write(out, this.minLoanRepaymentAmount);
    }
    if ((Object) this != this.maxLoanRepaymentAmount) {
      indexWriter.name(out, 152);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.maxLoanRepaymentAmount);
      adapter.write(out, this.maxLoanRepaymentAmount);
    }
    if ((Object) this != this.minCardRepaymentAmount) {
      indexWriter.name(out, 332);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.minCardRepaymentAmount);
      adapter.write(out, this.minCardRepaymentAmount);
    }
    if ((Object) this != this.maxCardRepaymentAmount) {
      indexWriter.name(out, 311);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.maxCardRepaymentAmount);
      adapter.write(out, this.maxCardRepaymentAmount);
    }
    if ((Object) this != this.loanRepaymentAmountInterval) {
      indexWriter.name(out, 92);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.loanRepaymentAmountInterval);
      adapter.write(out, this.loanRepaymentAmountInterval);
    }
    if ((Object) this != this.cardRepaymentAmountInterval) {
      indexWriter.name(out, 261);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.cardRepaymentAmountInterval);
      adapter.write(out, this.cardRepaymentAmountInterval);
    }
    if ((Object) this != this.loanRepaymentDate) {
      indexWriter.name(out, 185);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.util.Date.class, this.loanRepaymentDate);
      adapter.write(out, this.loanRepaymentDate);
    }
    if ((Object) this != this.pointHistory) {
      indexWriter.name(out, 6);
      // A fresh type token gives the list's element type to the adapter lookup, as on the read
      // side.
      LoyaltySummarypointHistoryTypeToken t = new LoyaltySummarypointHistoryTypeToken();
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, t, this.pointHistory);
      adapter.write(out, this.pointHistory);
    }
    if ((Object) this != this.redemptionHistory) {
      indexWriter.name(out, 450);
      LoyaltySummaryredemptionHistoryTypeToken t = new LoyaltySummaryredemptionHistoryTypeToken();
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, t, this.redemptionHistory);
      adapter.write(out, this.redemptionHistory);
    }
    // Fields handled by toJsonBody$28 are written after all of this class's fields, inside the
    // same object.
    toJsonBody$28(gson, out, indexWriter);
  }

}
