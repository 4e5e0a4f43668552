/*
 * Plain data holder for a request record: a name and phone, a credit amount, a code-use flag, and
 * a registration date and duration. Getters and setters store and return values exactly as given,
 * with no checks, so null strings and negative numbers pass through unchanged.
 */
package com.bralavio.worldnewspapers.Model;

public class RequestModel {

    private String name;
    private String phone;
    private double credit;
    private boolean codeUseStatus;
    /**
     * Kept as a String, so no date format is checked or parsed here.
     */
    private String proRegistrationsDate;
    private int proRegistrationsDuration;
    private String useIn;

    /**
     * The empty constructor lets reflection-based mappers create an instance and then fill its
     * fields through the setters.
     */
    public RequestModel() {
    }

    public RequestModel(String name, String phone, double credit, boolean codeUseStatus, String proRegistrationsDate, int proRegistrationsDuration, String useIn) {
        this.name = name;
        this.phone = phone;
        this.credit = credit;
        this.codeUseStatus = codeUseStatus;
        this.proRegistrationsDate = proRegistrationsDate;
        this.proRegistrationsDuration = proRegistrationsDuration;
        this.useIn = useIn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    /**
     * Bean-style boolean getter, from which the property name codeUseStatus is derived.
     */
    public boolean isCodeUseStatus() {
        return codeUseStatus;
    }

    public void setCodeUseStatus(boolean codeUseStatus) {
        this.codeUseStatus = codeUseStatus;
    }

    public String getProRegistrationsDate() {
        return proRegistrationsDate;
    }

    public void setProRegistrationsDate(String proRegistrationsDate) {
        this.proRegistrationsDate = proRegistrationsDate;
    }

    public int getProRegistrationsDuration() {
        return proRegistrationsDuration;
    }

    public void setProRegistrationsDuration(int proRegistrationsDuration) {
        this.proRegistrationsDuration = proRegistrationsDuration;
    }

    public String getUseIn() {
        return useIn;
    }

    public void setUseIn(String useIn) {
        this.useIn = useIn;
    }
}
