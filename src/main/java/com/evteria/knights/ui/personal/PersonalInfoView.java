/*
 * A view that shows a given User and can be told to load its data.
 */
package com.evteria.knights.ui.personal;

import com.evteria.knights.model.User;

public interface PersonalInfoView {
    void showUser(User user);

    void loadData();
}
