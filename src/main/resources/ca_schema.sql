-- tables read by com.zentafen.ca.dao.CertificateDAOImpl (CA and AA databases)

create table ca_cert (
	subject_cn	varchar(255) not null,
	subject_dn	varchar(1024) not null,
	notbefore	timestamp,
	notafter	timestamp,
	cert_value	varchar(8000) not null
);

-- twin_sn is '-1' for a single certificate; a pair keeps the second one in cert_value2
create table entity_cert (
	sn		varchar(64) not null,
	issuer_cn	varchar(255),
	entity_cn	varchar(255),
	entity_dn	varchar(1024),
	object_type_id	int,
	notbefore	timestamp,
	notafter	timestamp,
	status		int default 1,
	revoked		int default 0,
	cert_value	varchar(8000) not null,
	twin_sn		varchar(64) default '-1' not null,
	cert_value2	varchar(8000)
);

create table crl_info (
	issuer_dn	varchar(1024) not null,
	this_update	timestamp,
	next_update	timestamp,
	crl_type	int,
	crl_value	clob not null,
	fathercn	varchar(255)
);
