/*
 * Persisted record of one hotel order, mapped to a table by ORMLite through its @DatabaseField
 * annotations and also Serializable so an instance can be passed whole. Every getter and setter
 * reads or writes its field with no checks, so null dates, empty strings and zero amounts pass
 * through unchanged. Annotated fields become columns, while the card and identity fields carry no
 * annotation and exist only on the in-memory object. The class relies on Java's implicit
 * no-argument constructor, which ORMLite needs to build objects from rows.
 */
package com.syremex.hotelduoduo.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * @Title: 酒店订单（表）
 * @Package com.syremex.hotelduoduo.bean
 */
public class Hotel_Orders implements Serializable {

	/**
	 * Fixes the serialized form's version; changing it makes instances serialized under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5191444034983881401L;

	/**
	 * id = true makes OrderId the primary key, so no two stored orders can share an OrderId.
	 * ORMLite names each column after its field by default, so renaming any annotated field
	 * changes the column it maps to.
	 */
	@DatabaseField(id = true)
	String OrderId;
	@DatabaseField
	String HotelId;
	@DatabaseField
	String HotelName;
	@DatabaseField
	String Address;
	@DatabaseField
	public int Kind;// 1:国内；2:国际
	@DatabaseField
	public int Category;// 星级
	@DatabaseField
	String RoomId;
	@DatabaseField
	String RoomName;
	@DatabaseField
	String RatePlanId;
	@DatabaseField
	String RatePlanName;
	@DatabaseField
	String RatePlanCode;
	@DatabaseField
	String GuestTypeCode;// 性别，M:Mr，F:Mrs
	@DatabaseField
	String HasNet;// 是否有网络
	@DatabaseField
	String Breakfast;// 早餐：无早，单早，双早
	/**
	 * Check-in and check-out are stored as separate Date values; nothing in this class ties one to
	 * the other.
	 */
	@DatabaseField
	Date CheckInDate;
	@DatabaseField
	Date CheckOutDate;
	@DatabaseField
	String ArrivalEarlyTime;// 预计到店时间
	/**
	 * A primitive int, so an order with no room count set reads as 0 rather than null.
	 */
	@DatabaseField
	int RoomAmount;// 房间数
	@DatabaseField
	String Contacts;// 联系人姓名
	@DatabaseField
	String Mobile;
	@DatabaseField
	String GuestNames;// 住客姓名，多个用逗号分隔
	@DatabaseField
	String GuestMobile;// 住客手机号，多个用逗号分隔
	@DatabaseField
	String UserId;
	@DatabaseField
	String PaymentType;
	/**
	 * TotalPrice and ReturnMoney are doubles, so amounts carry binary floating-point rounding, and
	 * an unset amount reads as 0.0.
	 */
	@DatabaseField
	double TotalPrice;
	public String CardHolderName;
	public String CreditcardNumber;
	public String VeryfyCode;
	public int ValidMonth;
	public int ValidYear;
	public String IdTypeCode;
	public String IdNumber;
	@DatabaseField
	double ReturnMoney;
	@DatabaseField
	String Remark;
	/**
	 * A free-form String column; this class imposes no set of allowed states.
	 */
	@DatabaseField
	String State;

	/**
	 * Accessors return and store references directly, so a Date taken from getCheckInDate is the
	 * object held by the order, and mutating it changes the order.
	 */
	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getHotelName() {
		return HotelName;
	}

	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getKind() {
		return Kind;
	}

	public void setKind(int kind) {
		Kind = kind;
	}

	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		Category = category;
	}

	public String getRoomId() {
		return RoomId;
	}

	public void setRoomId(String roomId) {
		RoomId = roomId;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getRatePlanId() {
		return RatePlanId;
	}

	public void setRatePlanId(String ratePlanId) {
		RatePlanId = ratePlanId;
	}

	public String getRatePlanName() {
		return RatePlanName;
	}

	public void setRatePlanName(String ratePlanName) {
		RatePlanName = ratePlanName;
	}

	public String getRatePlanCode() {
		return RatePlanCode;
	}

	public void setRatePlanCode(String ratePlanCode) {
		RatePlanCode = ratePlanCode;
	}

	public String getGuestTypeCode() {
		return GuestTypeCode;
	}

	public void setGuestTypeCode(String guestTypeCode) {
		GuestTypeCode = guestTypeCode;
	}

	public String getHasNet() {
		return HasNet;
	}

	public void setHasNet(String hasNet) {
		HasNet = hasNet;
	}

	public String getBreakfast() {
		return Breakfast;
	}

	public void setBreakfast(String breakfast) {
		Breakfast = breakfast;
	}

	public Date getCheckInDate() {
		return CheckInDate;
	}

	public void setCheckInDate(Date checkInDate) {
		CheckInDate = checkInDate;
	}

	public Date getCheckOutDate() {
		return CheckOutDate;
	}

	public void setCheckOutDate(Date checkOutDate) {
		CheckOutDate = checkOutDate;
	}

	public String getArrivalEarlyTime() {
		return ArrivalEarlyTime;
	}

	public void setArrivalEarlyTime(String arrivalEarlyTime) {
		ArrivalEarlyTime = arrivalEarlyTime;
	}

	public int getRoomAmount() {
		return RoomAmount;
	}

	public void setRoomAmount(int roomAmount) {
		RoomAmount = roomAmount;
	}

	public String getContacts() {
		return Contacts;
	}

	public void setContacts(String contacts) {
		Contacts = contacts;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getGuestNames() {
		return GuestNames;
	}

	public void setGuestNames(String guestNames) {
		GuestNames = guestNames;
	}

	public String getGuestMobile() {
		return GuestMobile;
	}

	public void setGuestMobile(String guestMobile) {
		GuestMobile = guestMobile;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getCardHolderName() {
		return CardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		CardHolderName = cardHolderName;
	}

	public String getCreditcardNumber() {
		return CreditcardNumber;
	}

	public void setCreditcardNumber(String creditcardNumber) {
		CreditcardNumber = creditcardNumber;
	}

	public String getVeryfyCode() {
		return VeryfyCode;
	}

	public void setVeryfyCode(String veryfyCode) {
		VeryfyCode = veryfyCode;
	}

	public int getValidMonth() {
		return ValidMonth;
	}

	public void setValidMonth(int validMonth) {
		ValidMonth = validMonth;
	}

	public int getValidYear() {
		return ValidYear;
	}

	public void setValidYear(int validYear) {
		ValidYear = validYear;
	}

	public String getIdTypeCode() {
		return IdTypeCode;
	}

	public void setIdTypeCode(String idTypeCode) {
		IdTypeCode = idTypeCode;
	}

	public String getIdNumber() {
		return IdNumber;
	}

	public void setIdNumber(String idNumber) {
		IdNumber = idNumber;
	}

	public double getReturnMoney() {
		return ReturnMoney;
	}

	public void setReturnMoney(double returnMoney) {
		ReturnMoney = returnMoney;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}
}
