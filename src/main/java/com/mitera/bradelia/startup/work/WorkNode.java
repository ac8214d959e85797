/*
 * A link in a startup chain that takes a successor, receives arguments and starts.
 */
package com.mitera.bradelia.startup.work;

public interface WorkNode {

    void setNext(WorkNode next);

    void setArgs(Object... args);

    void start();
}
