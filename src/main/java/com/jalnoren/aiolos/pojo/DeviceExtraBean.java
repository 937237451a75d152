/*
 * Snapshot of device extras built in one step. All fourteen fields are set only by the constructor
 * and the class has no getters or setters, so code cannot change an instance after creation. The
 * nested Cell is separate, with public mutable fields.
 */
package com.jalnoren.aiolos.pojo;

/** Device extras, reported once per process as JSON in one event. */
public class DeviceExtraBean {
    private String cpuAbi;
    private int cpuCores;
    private String cpuFrequency;
    private long totalMemory;
    private long totalStorage;
    private int screenDensity;
    private String screenSize;
    private int batteryCapacity;
    private int cameraCount;
    private String sensorList;
    private String simOperator;
    private String networkType;
    private boolean isRooted;
    private boolean isEmulator;

    /**
     * Arguments come in field order and are stored unchanged. Several share a type, such as
     * cpuCores, screenDensity, batteryCapacity and cameraCount, so swapping two of them at a call
     * site still compiles and silently mislabels the values.
     */
    public DeviceExtraBean(String cpuAbi, int cpuCores, String cpuFrequency, long totalMemory, long totalStorage,
            int screenDensity, String screenSize, int batteryCapacity, int cameraCount, String sensorList,
            String simOperator, String networkType, boolean isRooted, boolean isEmulator) {
        this.cpuAbi = cpuAbi;
        this.cpuCores = cpuCores;
        this.cpuFrequency = cpuFrequency;
        this.totalMemory = totalMemory;
        this.totalStorage = totalStorage;
        this.screenDensity = screenDensity;
        this.screenSize = screenSize;
        this.batteryCapacity = batteryCapacity;
        this.cameraCount = cameraCount;
        this.sensorList = sensorList;
        this.simOperator = simOperator;
        this.networkType = networkType;
        this.isRooted = isRooted;
        this.isEmulator = isEmulator;
    }

    /** A mobile cell: country and network code, area code and cell id. */
    public static class Cell {
        /**
         * mcc and mnc start as "" and lac and cid as 0, so a Cell from the no-argument constructor
         * has no nulls; the four-argument one stores whatever it is given, null included.
         */
        public String mcc = "";
        public String mnc = "";
        public int lac;
        public int cid;

        public Cell() {
        }

        public Cell(String mcc, String mnc, int lac, int cid) {
            this.mcc = mcc;
            this.mnc = mnc;
            this.lac = lac;
            this.cid = cid;
        }
    }
}
