package com.mitera.bradelia.module.boss.entity.server;

import net.bradelia.api.bean.BaseServerBean;

import java.util.ArrayList;

/**
 * Personality tags of a boss: hobbies and character.
 */
public class Labels extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public ArrayList<String> hobby;
    public ArrayList<String> character;
}
