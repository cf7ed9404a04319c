/* Stand-in for the TDataMaster SDK's native library (libTDataMaster.so), which DataMasterHelper loads before the
 * download kit's reports start. The SDK's Java side is the stand-in in stubs/com/tdatamaster; it calls no native
 * method, so this library exports nothing. The build compiles it into target/native, the tests' library path. */
