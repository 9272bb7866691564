/*
 * Defines a Binder interface through which callers read and replace purchase and item lists keyed
 * by package name, and list the packages that have any. Stub is the receiving side: onTransact
 * checks the interface token, unpacks the arguments from the incoming Parcel, calls the abstract
 * method and writes the result. Proxy is the calling side: each method writes the token and
 * arguments in the order onTransact reads them, sends the call by transaction code and reads back
 * the reply. asInterface returns the local object when caller and service share a process, and a
 * Proxy otherwise.
 */
package com.solsalor.sdk.test.service.billing;

public interface FlexionSdkTestBillingApi extends android.os.IInterface
{
/** Default implementation for FlexionSdkTestBillingApi. */
public static class Default implements com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi
{
@Override public java.util.List<java.lang.String> getAppsWithPurchases() throws android.os.RemoteException
{
return null;
}
@Override public java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> getPurchases(java.lang.String packageName) throws android.os.RemoteException
{
return null;
}
@Override public void setPurchases(java.lang.String packageName, java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> purchases) throws android.os.RemoteException
{
}
@Override public java.util.List<java.lang.String> getAppsWithItems() throws android.os.RemoteException
{
return null;
}
@Override public void setItems(java.lang.String packageName, java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> items) throws android.os.RemoteException
{
}
@Override public java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> getItems(java.lang.String packageName) throws android.os.RemoteException
{
return null;
}
@Override
public android.os.IBinder asBinder() {
return null;
}
}
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi
{
/**
 * Interface token that every Proxy call writes first and enforceInterface checks; both sides must
 * use the same string.
 */
private static final java.lang.String DESCRIPTOR = "com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registers this object under DESCRIPTOR so queryLocalInterface can return it to callers in the
// same process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi interface,
 * generating a proxy if needed.
 */
public static com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A non-null local interface means the Binder lives in this process, so calls go straight to the
// object without Parcel marshalling.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi))) {
return ((com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi)iin);
}
// A remote Binder is wrapped so that each call is marshalled through transact.
return new com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
public static boolean setDefaultImpl(com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi impl) {
// Stores only the first non-null implementation; later calls return false and leave it unchanged.
if (Stub.Proxy.sDefaultImpl == null && impl != null) {
Stub.Proxy.sDefaultImpl = impl;
return true;
}
return false;
}
public static com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi getDefaultImpl() {
return Stub.Proxy.sDefaultImpl;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
java.lang.String descriptor = DESCRIPTOR;
switch (code)
{
// Descriptor query from the Binder framework, answered with the token; no arguments are read.
case INTERFACE_TRANSACTION:
{
reply.writeString(descriptor);
return true;
}
case TRANSACTION_getAppsWithPurchases:
{
// Throws SecurityException if the caller's token differs from DESCRIPTOR, before any argument is
// read.
data.enforceInterface(descriptor);
java.util.List<java.lang.String> _result = this.getAppsWithPurchases();
// The no-exception marker precedes the result because Proxy calls readException before it reads
// the list.
reply.writeNoException();
reply.writeStringList(_result);
return true;
}
case TRANSACTION_getPurchases:
{
data.enforceInterface(descriptor);
java.lang.String _arg0;
_arg0 = data.readString();
java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> _result = this.getPurchases(_arg0);
reply.writeNoException();
reply.writeTypedList(_result);
return true;
}
case TRANSACTION_setPurchases:
{
data.enforceInterface(descriptor);
java.lang.String _arg0;
_arg0 = data.readString();
java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> _arg1;
// Rebuilds the list with the element CREATOR; a null list written by the Proxy arrives here as
// null.
_arg1 = data.createTypedArrayList(com.solsalor.sdk.test.service.billing.ParcelablePurchase.CREATOR);
this.setPurchases(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_getAppsWithItems:
{
data.enforceInterface(descriptor);
java.util.List<java.lang.String> _result = this.getAppsWithItems();
reply.writeNoException();
reply.writeStringList(_result);
return true;
}
case TRANSACTION_setItems:
{
data.enforceInterface(descriptor);
java.lang.String _arg0;
_arg0 = data.readString();
java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> _arg1;
_arg1 = data.createTypedArrayList(com.solsalor.sdk.test.service.billing.ParcelableItem.CREATOR);
this.setItems(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_getItems:
{
data.enforceInterface(descriptor);
java.lang.String _arg0;
_arg0 = data.readString();
java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> _result = this.getItems(_arg0);
reply.writeNoException();
reply.writeTypedList(_result);
return true;
}
default:
{
// Codes not listed go to Binder, which returns false for codes it does not handle; a Proxy that
// sees false falls back to the default implementation if one is set.
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi
{
/**
 * Binder of the remote service; every call goes through its transact.
 */
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public java.util.List<java.lang.String> getAppsWithPurchases() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.util.List<java.lang.String> _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Flag 0 makes the call synchronous, so it blocks until the reply Parcel is filled.
boolean _status = mRemote.transact(Stub.TRANSACTION_getAppsWithPurchases, _data, _reply, 0);
// False means the remote did not handle the code; if a default implementation is set, it answers
// the call locally instead.
if (!_status && getDefaultImpl() != null) {
return getDefaultImpl().getAppsWithPurchases();
}
// Rethrows an exception that the service wrote in place of writeNoException.
_reply.readException();
_result = _reply.createStringArrayList();
}
finally {
// Parcels come from a shared pool via obtain and go back in finally on every path, including the
// early default-implementation return.
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> getPurchases(java.lang.String packageName) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
boolean _status = mRemote.transact(Stub.TRANSACTION_getPurchases, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
return getDefaultImpl().getPurchases(packageName);
}
_reply.readException();
_result = _reply.createTypedArrayList(com.solsalor.sdk.test.service.billing.ParcelablePurchase.CREATOR);
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void setPurchases(java.lang.String packageName, java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> purchases) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
// Arguments are written in the order onTransact reads them: token, package name, then the list.
_data.writeTypedList(purchases);
boolean _status = mRemote.transact(Stub.TRANSACTION_setPurchases, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().setPurchases(packageName, purchases);
return;
}
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public java.util.List<java.lang.String> getAppsWithItems() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.util.List<java.lang.String> _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
boolean _status = mRemote.transact(Stub.TRANSACTION_getAppsWithItems, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
return getDefaultImpl().getAppsWithItems();
}
_reply.readException();
_result = _reply.createStringArrayList();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void setItems(java.lang.String packageName, java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> items) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
_data.writeTypedList(items);
boolean _status = mRemote.transact(Stub.TRANSACTION_setItems, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().setItems(packageName, items);
return;
}
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> getItems(java.lang.String packageName) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
boolean _status = mRemote.transact(Stub.TRANSACTION_getItems, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
return getDefaultImpl().getItems(packageName);
}
_reply.readException();
_result = _reply.createTypedArrayList(com.solsalor.sdk.test.service.billing.ParcelableItem.CREATOR);
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
/**
 * Fallback shared by all proxies in the process, set through Stub.setDefaultImpl.
 */
public static com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi sDefaultImpl;
}
/**
 * Codes start at FIRST_CALL_TRANSACTION and rise by one per method, so getItems uses that base
 * plus 5; caller and service must agree on each number.
 */
static final int TRANSACTION_getAppsWithPurchases = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_getPurchases = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_setPurchases = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_getAppsWithItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_setItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_getItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
}
/**
 * Returns the package names that have stored purchases; the Default implementation returns null.
 */
public java.util.List<java.lang.String> getAppsWithPurchases() throws android.os.RemoteException;
public java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> getPurchases(java.lang.String packageName) throws android.os.RemoteException;
public void setPurchases(java.lang.String packageName, java.util.List<com.solsalor.sdk.test.service.billing.ParcelablePurchase> purchases) throws android.os.RemoteException;
public java.util.List<java.lang.String> getAppsWithItems() throws android.os.RemoteException;
public void setItems(java.lang.String packageName, java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> items) throws android.os.RemoteException;
public java.util.List<com.solsalor.sdk.test.service.billing.ParcelableItem> getItems(java.lang.String packageName) throws android.os.RemoteException;
}
