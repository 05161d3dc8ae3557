insert into Customer (id, name) values (1, 'Ann');
insert into Customer (id, name) values (2, 'Bob');
