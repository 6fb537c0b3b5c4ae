/*
 * Holds one VIP entry for the list: a display name, a phone number string and a drawable resource
 * id, set in the constructor and read through getters.
 */
package com.telvato.fakecall;

public class Item {

    private String name, phoneNo;
    private int image;

        public Item(String name,String phoneNo, int image) {
            this.image = image;
            this.name = name;
            this.phoneNo = phoneNo;
        }

        public String getName() {
            return name;
        }

        public int getImage() {
            return image;
        }

    public String getPhoneNo() {
        return phoneNo;
    }
}
