/*
 * Exercises ManageCertificate against an LDAP setup as a JUnit 3 test case. Before each test,
 * setUp loads the LDAP pool configuration from a fixed file path, so that file must exist on the
 * machine running the tests. Only testPublishCRLCRLInfo obtains a ManageCertificate, publishes a
 * CRL built from a base64 string and releases the instance in a finally block. The other tests
 * each hold an encoded string and release the field only if it was set.
 */
package com.zentafen.common.bridge.ldap;

import com.zentafen.common.dao.CRLInfo;

import junit.framework.TestCase;

/**
 * 
 * <p>
 * Description: 证书管理测试类
 * </p>
 */

public class ManageCertificateTest extends TestCase {
	/**
	 * Shared handle to the certificate manager. JUnit 3 builds a fresh instance of this class for
	 * each test method, so the field starts null in every test and is set only where a test
	 * assigns it.
	 */
	private ManageCertificate mangrCert = null;

	/**
	 * Passes the test method name to TestCase, which the runner uses to pick the method to run.
	 */
	public ManageCertificateTest(String name) {
		super(name);
	}

	/**
	 * Lets the suite run from the command line through the text runner, without an IDE or build
	 * tool.
	 */
	public static void main(String[] args) {
		junit.textui.TestRunner.run(ManageCertificateTest.class);

	}

	protected void setUp() throws Exception {
		super.setUp();
		// Runs before every test method, so each test sees the pool configured from this path.
		LDAPPoolFactory.load("C:/certservice.xml");

	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPublishUserCertificate() {
		String cert = "MIIDADCCAmmgAwIBAgIMsd0Tpc2sj5Q9fbTrMA0GCSqGSIb3DQEBBQUAMEAxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxETAPBgNVBAMeCABaAEoAQwBBMB4XDTAzMDIyODA2NDIyM1oXDTA0MDIyODA2NDIyM1owgZIxIzAhBgNVBAMeGgB0AGUAcwB0ADAAQwBlAHIAdAAwAEgAaQAwMS0wKwYDVQQLHiQAUABLAEkANAAxAHQAZQBzAHQAMABDAGUAcgB0ADAASABpADAxLTArBgNVBAoeJABLAE8AQQBMADEAdABlAHMAdAAwAEMAZQByAHQAMABIAGkAMDENMAsGA1UEBh4EAEMATjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAqTNB3x0nqmJfLnV3ok/I1x7q5yCFcTf8aHtimQ7TUsZQ8iP7IvJ1y9mMzvJDRK70RO/FUVck1tTtHc60k9NATzdRGBpqf4LDHGiTwQ4hYiWI1RUH0I3ADsGeSG+xOOf3Y9/l0TKgM5eE60c1mss+ZFRA6zCNDsSWE+MQ5n6puIkCAwEAAaOBqzCBqDAOBgNVHQ8BAQAEBAMCAMAwDwYDVR0TAQEABAUwAwEBADBWBgNVHR8BAQAETDBKMEigRqBEpEIwQDEOMAwGA1UEAxMFY3JsczExDTALBgNVBAoTBFpKQ0ExDzANBgNVBAoTBlpKUm9vdDEOMAwGA1UEChMFWkhKQ0EwFAYJYIZIAYb4QgEBAQEABAQDAgCgMBcGCGCBHAHODwEBAQEABAgEBmV0c3RldDANBgkqhkiG9w0BAQUFAAOBgQA4mxpQN/a8vbztTCqgPzFWNmKwi7GzQnR87NnUOu/9kHU6RqDZAz8QmzvHuH/2p8wqjhO7k5n/bB/Kp8QakbkDD+cgUp4d0foDJyLQEMeE3gSsOrSCKKQOII95pbAUVkwZ5Qnyb4ee4qi2LWH18LSmwxl57ilUZsiBFt1RHlimkQ==";
		try{
			// The null check skips release when no manager was obtained, and the empty catch keeps
			// a failing release from failing the test.
			if (mangrCert != null)
				mangrCert.release();
		}catch(Exception ex){
			
		}
		
	}
	public void testPublishRootCertificate() {
		String cert = "MIICdTCCAd6gAwIBAgIMFO6DYMZsUanI380LMA0GCSqGSIb3DQEBBQUAMEQxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxFTATBgNVBAMeDABaAEoAUgBvAG8AdDAeFw0wMzAzMTIxMDMyNTJaFw0xMzAzMDkxMDMyNTJaMEQxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxFTATBgNVBAMeDABaAEoAUgBvAG8AdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEArF+PPjP5Fi/oZFsTXCdJIk7Jwhir4IT5KD1BoC/nq7OF0dNxdqOc4ycS4oxlScRWjoF99MDFhoWmhbB8HQgf5tNUScUrmfdO7NbEf6pltqQaZ8iVTqqmx9yWYysdnbFEAhkC4CeIf/8HJg6qtP+TcJibDHcMefUzC/UuT98rGSMCAwEAAaNsMGowDgYDVR0PAQEABAQDAgCGMA8GA1UdEwEBAAQFMAMBAf8wRwYDVR0fAQEABD0wOzA5oDegNaQzMDExDjAMBgNVBAMTBWNybHMxMQ8wDQYDVQQKEwZaSlJvb3QxDjAMBgNVBAoTBVpISkNBMA0GCSqGSIb3DQEBBQUAA4GBAH+tiTjBslLVpDtIxDCxIvP40RiB51CgWE3UjQCUEivmF5pLX8XM8Ru6S7+h+tp6v7MJk9Z96jA/kD9P3tUlkK0Zl3c9qBFykZRv8krOEf1GuBwZ/LJ10g/oqguNvcx5MW+tCUNveB9DNNS3yotl2PQhcPf0QqRQRmdEAqDUNuUp";
		try{
			if (mangrCert != null)
				mangrCert.release();
		}catch(Exception ex){
			
		}
		
	}
	public void testPublishCACertificate() {
			String cert = "MIICiTCCAfKgAwIBAgIMLcblyJz663PN16dqMA0GCSqGSIb3DQEBBQUAMEQxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxFTATBgNVBAMeDABaAEoAUgBvAG8AdDAeFw0wMzAzMTIxMDMzMjVaFw0wODAzMTAxMDMzMjVaMEAxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxETAPBgNVBAMeCABaAEoAQwBBMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClC7Jod0lZeLBPlPQnOauaHM2VnCifvCt6DuFullm74Scqey/uSPMnbUzGAOIqyG9ABOxjHYyvh514/k1+ayWQ9oH7H0nZCXmGJ9druSDZTwxRnkRUgXh4yp0KtHkBUJdl6RS4Ssy2CPs4NgQ5Dgu8jTvDrNOhyka0iPPQ8h7ycQIDAQABo4GDMIGAMA4GA1UdDwEBAAQEAwIAhjAPBgNVHRMBAQAEBTADAQH/MEcGA1UdHwEBAAQ9MDswOaA3oDWkMzAxMQ4wDAYDVQQDEwVjcmxzMTEPMA0GA1UEChMGWkpSb290MQ4wDAYDVQQKEwVaSEpDQTAUBglghkgBhvhCAQEBAQAEBAMCAAcwDQYJKoZIhvcNAQEFBQADgYEACKzhTXgJrD4ZxMOdFAJ/7peCuM/O0DLIz4cXtHSE6OgT2c8Aj7Fp0t82TOOOChwjugSX+amMbBPqoNdAyfzsbJXILlcGYkZOA5Lhk0LGlzgFzN+xDc4/RQqnohawQm5EdPjRbhMTgL2/1KXVpql+0ZI8okbhMCCczDG5V0yCQnw=";
		try{
			if (mangrCert != null)
				mangrCert.release();
		}catch(Exception ex){
			
		}
		
	}
	public void testPublishCRLCRLInfo() {
		String crl = "MIHoMFMCAQEwDQYJKoZIhvcNAQEFBQAwITEQMA4GA1UEAxMHRkpFUF9DQTENMAsGA1UEChMERkpFUBcNMDMxMDI0MDEyNDU5WhcNMDMxMDI0MDIyNDU5WjANBgkqhkiG9w0BAQUFAAOBgQBjFKWcFmONcBstVjs4+JXXXLH2EVXOPupxG/O9O1yQvr1+i5HPkWK7kGLcFwMF2fXASi00KBgmV3D7VeSx/Hvsx3l79hhI3lwSxL+sjJgcdctun6j1ETL5qUynOxNmbYXfoLpw2N+BgfOsC99zH3Rk3DUpO0Ql/3NSMl3ttjpjKw==";
		try{
			mangrCert = ManageCertificate.getInstance();
			CRLInfo crlinfo = new CRLInfo();
			crlinfo.setCrlType(1);
			crlinfo.setFatherCN("ZJRoot");
			crlinfo.setIssuerCN("ZJCA");
			// The CRL metadata is stored alongside the encoded CRL, and both update times are set
			// to the same current instant.
			crlinfo.setThisUpdate(new java.sql.Timestamp(System.currentTimeMillis()));
			crlinfo.setNextUpdate(new java.sql.Timestamp(System.currentTimeMillis()));
			crlinfo.setCrlvalue(crl);
			// Publishing is the step under test, and any exception it throws goes to the catch
			// below.
			mangrCert.publishCRL(crlinfo);
			
			String temp = "";

		}catch(Exception ex){
			ex.printStackTrace();
			// Turns any exception into an assertion failure carrying its text, after printing the
			// stack trace for diagnosis.
			fail(ex.toString());
		}finally{
			try{
			// Release runs whether publishing succeeded or failed, and its own exceptions are
			// swallowed so they cannot replace the test's outcome.
			if (mangrCert != null){
				mangrCert.release();
			}
			}catch(Exception ex){}
			
		}

		
	}
	public void testpublishCRL2(){
		String crl = "MIIBDzB6AgEBMA0GCSqGSIb3DQEBBQUAMDIxEjAQBgNVBAMTCXRlc3Ryb290MTENMAsGA1UEChMEa29hbDENMAsGA1UECxMEa29hbBcNMDMwMTIyMDIwMDAyWhcNMDMwMTIyMDMwMDAyWqAUMBIwEAYDVR0UAQEABAYCBD4t+yIwDQYJKoZIhvcNAQEFBQADgYEAFX9sG72839Xg3fRs8eytltG39gbKXvvYAXpkdk1c9Zns4yU+4V5bKBKqXvjbaK985naqh25zIpij4m4jOVngK8blfujnCzsjf3FyWldwkMeu3KE6SYxQW/nsadKPColmE6VlTnJ4KcGgpcByXYXEBgKti0hGeucM0iYKLFbBBlg=";
		try{
			if (mangrCert != null)
				mangrCert.release();
		}catch(Exception ex){
			
		}
	}
}
