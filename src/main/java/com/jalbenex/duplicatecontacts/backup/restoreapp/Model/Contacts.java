/*
 * Holds one contact's name, number, id and account name and type, plus a duplicate flag that the
 * contact list adapter toggles from its checkbox. The flag starts false, which the adapter shows
 * as checked and treats as chosen for deletion.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.Model;

public class Contacts {

    private String Name, Number, Id, AccountName,AccountType;
    /**
     * Public as well as exposed through isDuplicate and setDuplicate, so it can be written either
     * way.
     */
    public boolean Duplicate = false;

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public boolean isDuplicate() {
        return Duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        Duplicate = duplicate;
    }

    /**
     * The adapter passes this string as the contact id when it deletes the matching raw contacts.
     */
    public String getId() {
        return Id;

    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

}
