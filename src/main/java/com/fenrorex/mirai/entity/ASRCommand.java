package com.fenrorex.mirai.entity;

/**
 * A command part of the recognition request (e.g. "cancel").
 */
public class ASRCommand {

    private String command;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
